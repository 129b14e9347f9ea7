/*
 * Lets the user create an RF remote controller for a device MAC, or edit an existing one. onCreate
 * picks add or edit mode from the intent, loads the device row and, when editing, the remote and
 * its keys from the local Database, then binds the views. A spinner position becomes the brand
 * number, which sets a default frequency and speed on the shared remotecontroller and shows only
 * the panels that brand uses; radio groups and seek bars then overwrite those values. On next, add
 * mode builds the id and key list and starts RemoteControllerWaitingActivity, while edit mode
 * reports the remote over HTTP and renames the local row on success.
 */
package com.cydeno.emaitre.UI;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPUpdateRemoteController;
import com.cydeno.emaitre.HTTP.HTTPUpdateRemoteControllerKey;
import com.cydeno.emaitre.Interface.HTTPUpdateRemoteControllerKeyListener;
import com.cydeno.emaitre.Interface.HTTPUpdateRemoteControllerListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.RemoteController;
import com.cydeno.emaitre.Model.RemoteControllerKey;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;

/**
 * Registered in initView as the click, spinner-selection, radio-group and seek-bar listener for
 * its own views, so each callback switches on the view or group id to tell which control fired; an
 * id not matched in a switch is ignored.
 */
public class RemoteControllerAddNew3Activity extends BaseUI implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * True when adding a new remote, false when editing. getIntentExtra overwrites it before
	 * anything else reads it. It decides whether the remote is loaded from the database, whether
	 * the brand picker is shown, and which branch the next button takes.
	 */
	private boolean addnewremote = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_controller_add_new3);
		StatusBarUtil.transparentStatusBar(RemoteControllerAddNew3Activity.this);
		// The intent must be read first. It sets the device MAC and remote order that initDatabase
		// queries with, and the mode flag that decides whether a remote is loaded from the
		// database or created empty.
		getIntentExtra();
		initDatabase();
		initSystemManager();
		// initView must run before initRemoteDataToUI, which dereferences the view fields it
		// assigns. Filling the spinner there also leads to onItemSelected, which writes into
		// remotecontroller, so that object has to exist by then.
		initView();
		initRemoteDataToUI();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rf_converter_add_remote_controller_back_btn:
				finish();
				break;
			case R.id.rf_converter_add_remote_controller_next_btn:
				// checkRemoteName shows a warning dialog and returns false for an empty name, so
				// nothing below runs until a name is typed.
				if (checkRemoteName()) {
					if (addnewremote) {
						remotecontroller.setRemoteName(nameedit.getText().toString());
						// The name is stored first. Then getRemoteEncodingId replaces the id for
						// brands that build it from the seek bars, and getRemoteKey builds the key
						// list using the remote order that refreshRemoteControllerBrand set. The
						// remote goes to the next screen only after all three steps.
						getRemoteEncodingId();
						getRemoteKey();
						Intent intent = new Intent();
						intent.setClass(RemoteControllerAddNew3Activity.this, RemoteControllerWaitingActivity.class);
						// The remote travels as a one-element parcelable list. Request code 0x87
						// is matched in onActivityResult, which finishes this screen whatever
						// result comes back.
						intent.putExtra("remote_controller_learning_mode", 4);
						ArrayList<RemoteController> remotecontrollerlist = new ArrayList<RemoteController>();
						remotecontrollerlist.add(remotecontroller);
						intent.putParcelableArrayListExtra("rf_converter_remote_controller", remotecontrollerlist);
						startActivityForResult(intent, 0x87);
					} else {
						// In edit mode no new id or key list is built. The remote is sent with the
						// values it holds now, including any frequency or speed the radio groups
						// changed, and the local row is renamed only once the server reports
						// success.
						remotecontroller.setRemoteName(nameedit.getText().toString());
						reportRemoteControllerToServer();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Fires for user picks, and also after the adapter or a selection is set in
	 * initRemoteDataToUI. The position is used directly as the brand number, so the order of the
	 * string array, the image switch and the brand switch must agree.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
		refreshRemoteControllerBrand(position);
		refreshRemoteImage(position);
	}

	/**
	 * Maps each spinner position from 0 to 59 to a picture of that remote. Any position outside
	 * that range shows the same image as position 0. A new brand needs a case here at the same
	 * index it has in the string array.
	 */
	private void refreshRemoteImage(int pos) {
		switch (pos) {
			case 0:
				ivRemoteController.setImageResource(R.drawable.remote_0_custom);
				break;
			case 1:
				ivRemoteController.setImageResource(R.drawable.remote_1_beninca);
				break;
			case 2:
				ivRemoteController.setImageResource(R.drawable.remote_2_doorhan);
				break;
			case 3:
				ivRemoteController.setImageResource(R.drawable.remote_3_key);
				break;
			case 4:
				ivRemoteController.setImageResource(R.drawable.remote_4_gbd);
				break;
			case 5:
				ivRemoteController.setImageResource(R.drawable.remote_5_nice_flor);
				break;
			case 6:
				ivRemoteController.setImageResource(R.drawable.remote_6_dea);
				break;
			case 7:
				ivRemoteController.setImageResource(R.drawable.remote_7_peccinin);
				break;
			case 8:
				ivRemoteController.setImageResource(R.drawable.remote_8_fadini);
				break;
			case 9:
				ivRemoteController.setImageResource(R.drawable.remote_9_equo);
				break;
			case 10:
				ivRemoteController.setImageResource(R.drawable.remote_10_sommer);
				break;
			case 11:
				ivRemoteController.setImageResource(R.drawable.remote_11_horman_ecostar);
				break;
			case 12:
				ivRemoteController.setImageResource(R.drawable.remote_12_v2);
				break;
			case 13:
				ivRemoteController.setImageResource(R.drawable.remote_13_ata);
				break;
			case 14:
				ivRemoteController.setImageResource(R.drawable.remote_14_motorline);
				break;
			case 15:
				ivRemoteController.setImageResource(R.drawable.remote_15_centurion);
				break;
			case 16:
				ivRemoteController.setImageResource(R.drawable.remote_16_hiland);
				break;
			case 17:
				ivRemoteController.setImageResource(R.drawable.remote_17_faac);
				break;
			case 18:
				ivRemoteController.setImageResource(R.drawable.remote_18_yet);
				break;
			case 19:
				ivRemoteController.setImageResource(R.drawable.remote_19_bft);
				break;
			case 20:
				ivRemoteController.setImageResource(R.drawable.remote_20_alutech_at_4);
				break;
			case 21:
				ivRemoteController.setImageResource(R.drawable.remote_21_nice_smlio);
				break;
			case 22:
				ivRemoteController.setImageResource(R.drawable.remote_22_came_top_na);
				break;
			case 23:
				ivRemoteController.setImageResource(R.drawable.remote_23_came_top_ee);
				break;
			case 24:
				ivRemoteController.setImageResource(R.drawable.remote_24_came_top_ev);
				break;
			case 25:
				ivRemoteController.setImageResource(R.drawable.remote_25_hs1527);
				break;
			case 26:
				ivRemoteController.setImageResource(R.drawable.remote_26_ht6p20d);
				break;
			case 27:
				ivRemoteController.setImageResource(R.drawable.remote_27_smc5326);
				break;
			case 28:
				ivRemoteController.setImageResource(R.drawable.remote_28_pt2262);
				break;
			case 29:
				ivRemoteController.setImageResource(R.drawable.remote_29_austdoor);
				break;
			case 30:
				ivRemoteController.setImageResource(R.drawable.remote_30_f9);
				break;
			case 31:
				ivRemoteController.setImageResource(R.drawable.remote_31_6225);
				break;
			case 32:
				ivRemoteController.setImageResource(R.drawable.remote_32_ys_1895r);
				break;
			case 33:
				ivRemoteController.setImageResource(R.drawable.remote_33_yh_1a2);
				break;
			case 34:
				ivRemoteController.setImageResource(R.drawable.remote_34_yh_1b2);
				break;
			case 35:
				ivRemoteController.setImageResource(R.drawable.remote_35_hy_26llc);
				break;
			case 36:
				ivRemoteController.setImageResource(R.drawable.remote_36_js_n23aa);
				break;
			case 37:
				ivRemoteController.setImageResource(R.drawable.remote_37_sj2010);
				break;
			case 38:
				ivRemoteController.setImageResource(R.drawable.remote_38_hd_08_js_909b);
				break;
			case 39:
				ivRemoteController.setImageResource(R.drawable.remote_39_yh_js979_a2);
				break;
			case 40:
				ivRemoteController.setImageResource(R.drawable.remote_40_hs_js_979_aa);
				break;
			case 41:
				ivRemoteController.setImageResource(R.drawable.remote_41_ty_js979_aa);
				break;
			case 42:
				ivRemoteController.setImageResource(R.drawable.remote_zt);
				break;
			case 43:
				ivRemoteController.setImageResource(R.drawable.remote_splt);
				break;
			case 44:
				ivRemoteController.setImageResource(R.drawable.remote_rm);
				break;
			case 45:
				ivRemoteController.setImageResource(R.drawable.remote_xsd);
				break;
			case 46:
				ivRemoteController.setImageResource(R.drawable.remote_mr);
				break;
			case 47:
				ivRemoteController.setImageResource(R.drawable.remote_kp);
				break;
			case 48:
				ivRemoteController.setImageResource(R.drawable.remote_somfy);
				break;
			case 49:
				ivRemoteController.setImageResource(R.drawable.remote_liftmaster);
				break;
			case 50:
				ivRemoteController.setImageResource(R.drawable.remote_doorhan_pro);
				break;
			case 51:
				ivRemoteController.setImageResource(R.drawable.remote_merlin);
				break;
			case 52:
				ivRemoteController.setImageResource(R.drawable.remote_rossi);
				break;
			case 53:
				ivRemoteController.setImageResource(R.drawable.remote_beninca_wp);
				break;
			case 54:
				ivRemoteController.setImageResource(R.drawable.remote_garrison);
				break;
			case 55:
				ivRemoteController.setImageResource(R.drawable.remote_bs_t18);
				break;
			case 56:
				ivRemoteController.setImageResource(R.drawable.remote_ossd);
				break;
			case 57:
				ivRemoteController.setImageResource(R.drawable.remote_omk);
				break;
			case 58:
				ivRemoteController.setImageResource(R.drawable.remote_ak);
				break;
			case 59:
				ivRemoteController.setImageResource(R.drawable.remote_dy);
				break;
			default:
				ivRemoteController.setImageResource(R.drawable.remote_0_custom);
				break;
		}
	}

	/**
	 * Writes the choice of whichever radio group changed into remotecontroller. This also fires
	 * when code calls setChecked, for example in refreshRemoteControllerBrand, so the stored value
	 * follows programmatic checks too.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.rf_converter_add_remote_controller_frequency_radio_group) {
			// The four frequency buttons map in order to the stored values 43392, 86880, 31500 and
			// 33000. initRemoteDataToUI uses the same four values to pick which button to restore.
			switch (checkedId) {
				case R.id.rf_converter_add_remote_controller_frequency1_btn:
					remotecontroller.setRemoteFrequency(43392);
					break;
				case R.id.rf_converter_add_remote_controller_frequency2_btn:
					remotecontroller.setRemoteFrequency(86880);
					break;
				case R.id.rf_converter_add_remote_controller_frequency3_btn:
					remotecontroller.setRemoteFrequency(31500);
					break;
				case R.id.rf_converter_add_remote_controller_frequency4_btn:
					remotecontroller.setRemoteFrequency(33000);
					break;
				default:
					break;
			}
		} else if (group.getId() == R.id.rf_converter_add_remote_controller_speed1_radio_group) {
			// All four speed groups map their first, second and third buttons to speed 1, 2 and 3.
			// refreshRemoteControllerBrand shows at most one group at a time, so the visible group
			// is the one the user can change.
			switch (checkedId) {
				case R.id.rf_converter_add_remote_controller_speed11_btn:
					remotecontroller.setRemotespeed(1);
					break;
				case R.id.rf_converter_add_remote_controller_speed12_btn:
					remotecontroller.setRemotespeed(2);
					break;
				case R.id.rf_converter_add_remote_controller_speed13_btn:
					remotecontroller.setRemotespeed(3);
					break;
				default:
					break;
			}
		} else if (group.getId() == R.id.rf_converter_add_remote_controller_speed2_radio_group) {
			switch (checkedId) {
				case R.id.rf_converter_add_remote_controller_speed21_btn:
					remotecontroller.setRemotespeed(1);
					break;
				case R.id.rf_converter_add_remote_controller_speed22_btn:
					remotecontroller.setRemotespeed(2);
					break;
				case R.id.rf_converter_add_remote_controller_speed23_btn:
					remotecontroller.setRemotespeed(3);
					break;
				default:
					break;
			}
		} else if (group.getId() == R.id.rf_converter_add_remote_controller_speed3_radio_group) {
			switch (checkedId) {
				case R.id.rf_converter_add_remote_controller_speed31_btn:
					remotecontroller.setRemotespeed(1);
					break;
				case R.id.rf_converter_add_remote_controller_speed32_btn:
					remotecontroller.setRemotespeed(2);
					break;
				case R.id.rf_converter_add_remote_controller_speed33_btn:
					remotecontroller.setRemotespeed(3);
					break;
				default:
					break;
			}
		} else if (group.getId() == R.id.rf_converter_add_remote_controller_speed4_radio_group) {
			switch (checkedId) {
				case R.id.rf_converter_add_remote_controller_speed41_btn:
					remotecontroller.setRemotespeed(1);
					break;
				case R.id.rf_converter_add_remote_controller_speed42_btn:
					remotecontroller.setRemotespeed(2);
					break;
				case R.id.rf_converter_add_remote_controller_speed43_btn:
					remotecontroller.setRemotespeed(3);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Copies a seek bar's position into the code digit at the matching index. Bar n sets slot n-1
	 * of basecode for brands 27 and 28, or of basecode2 for brands 53 and 54, and is ignored for
	 * any other brand. fromUser is not checked, so the setProgress calls in initRemoteDataToUI
	 * also write back through here.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
			case R.id.rf_converter_add_remote_controller_id_encoding1_seek_bar:
				if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
					// The byte cast keeps the value because these bars' maximum is set to 2 or 1
					// for these brands; for example, progress 2 stores the three-state digit 2.
					basecode[0] = (byte) progress;
				} else if (remotecontroller.getRemoteBrand() == 53 || remotecontroller.getRemoteBrand() == 54) {
					basecode2[0] = (byte) progress;
				}
				break;
			case R.id.rf_converter_add_remote_controller_id_encoding2_seek_bar:
				if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
					basecode[1] = (byte) progress;
				} else if (remotecontroller.getRemoteBrand() == 53 || remotecontroller.getRemoteBrand() == 54) {
					basecode2[1] = (byte) progress;
				}
				break;
			case R.id.rf_converter_add_remote_controller_id_encoding3_seek_bar:
				if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
					basecode[2] = (byte) progress;
				} else if (remotecontroller.getRemoteBrand() == 53 || remotecontroller.getRemoteBrand() == 54) {
					basecode2[2] = (byte) progress;
				}
				break;
			case R.id.rf_converter_add_remote_controller_id_encoding4_seek_bar:
				if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
					basecode[3] = (byte) progress;
				} else if (remotecontroller.getRemoteBrand() == 53 || remotecontroller.getRemoteBrand() == 54) {
					basecode2[3] = (byte) progress;
				}
				break;
			case R.id.rf_converter_add_remote_controller_id_encoding5_seek_bar:
				if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
					basecode[4] = (byte) progress;
				} else if (remotecontroller.getRemoteBrand() == 53 || remotecontroller.getRemoteBrand() == 54) {
					basecode2[4] = (byte) progress;
				}
				break;
			case R.id.rf_converter_add_remote_controller_id_encoding6_seek_bar:
				if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
					basecode[5] = (byte) progress;
				} else if (remotecontroller.getRemoteBrand() == 53 || remotecontroller.getRemoteBrand() == 54) {
					basecode2[5] = (byte) progress;
				}
				break;
			case R.id.rf_converter_add_remote_controller_id_encoding7_seek_bar:
				if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
					basecode[6] = (byte) progress;
				} else if (remotecontroller.getRemoteBrand() == 53 || remotecontroller.getRemoteBrand() == 54) {
					basecode2[6] = (byte) progress;
				}
				break;
			case R.id.rf_converter_add_remote_controller_id_encoding8_seek_bar:
				if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
					basecode[7] = (byte) progress;
				} else if (remotecontroller.getRemoteBrand() == 53 || remotecontroller.getRemoteBrand() == 54) {
					basecode2[7] = (byte) progress;
				}
				break;
			case R.id.rf_converter_add_remote_controller_id_encoding9_seek_bar:
				// Bars 9 and 10 exist only for the ten-slot basecode2. basecode has eight slots,
				// so these bars have no brand 27 or 28 branch.
				if (remotecontroller.getRemoteBrand() == 53 || remotecontroller.getRemoteBrand() == 54) {
					basecode2[8] = (byte) progress;
				}
				break;
			case R.id.rf_converter_add_remote_controller_id_encoding10_seek_bar:
				if (remotecontroller.getRemoteBrand() == 53 || remotecontroller.getRemoteBrand() == 54) {
					basecode2[9] = (byte) progress;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Looks up every control and attaches this activity as listener wherever the view was found.
	 * It hides the frequency, speed and code panels; refreshRemoteControllerBrand later shows the
	 * ones the chosen brand needs.
	 */
	private void initView() {
		this.backbtn = (ImageButton) findViewById(R.id.rf_converter_add_remote_controller_back_btn);
		if (this.backbtn != null) {
			this.backbtn.setOnClickListener(this);
		}
		this.nextbtn = (Button) findViewById(R.id.rf_converter_add_remote_controller_next_btn);
		if (this.nextbtn != null) {
			this.nextbtn.setOnClickListener(this);
		}
		this.nameedit = (EditText) findViewById(R.id.rf_converter_add_remote_controller_name_edit);

		this.brandlayout = (RelativeLayout) findViewById(R.id.rf_converter_add_remote_controller_brand_layout);
		this.brandspinner = (Spinner) findViewById(R.id.rf_converter_add_remote_controller_brand_spinner);
		if (this.brandspinner != null) {
			this.brandspinner.setOnItemSelectedListener(this);
		}

		this.frequencylayout = (RelativeLayout) findViewById(R.id.rf_converter_add_remote_controller_frequency_layout);
		this.frequencygroup = (RadioGroup) findViewById(R.id.rf_converter_add_remote_controller_frequency_radio_group);
		this.frequency1radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency1_btn);
		this.frequency2radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency2_btn);
		this.frequency3radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency3_btn);
		this.frequency4radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_frequency4_btn);
		if (this.frequencylayout != null) {
			this.frequencylayout.setVisibility(View.GONE);
		}
		if (this.frequencygroup != null) {
			this.frequencygroup.setOnCheckedChangeListener(this);
		}

		this.speedlayout = (RelativeLayout) findViewById(R.id.rf_converter_add_remote_controller_speed_layout);
		this.speed1group = (RadioGroup) findViewById(R.id.rf_converter_add_remote_controller_speed1_radio_group);
		this.speed11radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed11_btn);
		this.speed12radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed12_btn);
		this.speed13radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed13_btn);
		this.speed2group = (RadioGroup) findViewById(R.id.rf_converter_add_remote_controller_speed2_radio_group);
		this.speed21radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed21_btn);
		this.speed22radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed22_btn);
		this.speed23radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed23_btn);
		this.speed3group = (RadioGroup) findViewById(R.id.rf_converter_add_remote_controller_speed3_radio_group);
		this.speed31radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed31_btn);
		this.speed32radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed32_btn);
		this.speed33radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed33_btn);
		this.speed4group = (RadioGroup) findViewById(R.id.rf_converter_add_remote_controller_speed4_radio_group);
		this.speed41radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed41_btn);
		this.speed42radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed42_btn);
		this.speed43radio = (RadioButton) findViewById(R.id.rf_converter_add_remote_controller_speed43_btn);
		this.speedlayout.setVisibility(View.GONE);
		this.speed1group.setOnCheckedChangeListener(this);
		this.speed2group.setOnCheckedChangeListener(this);
		this.speed3group.setOnCheckedChangeListener(this);
		this.speed4group.setOnCheckedChangeListener(this);

		this.idlayout = (RelativeLayout) findViewById(R.id.rf_converter_add_remote_controller_id_layout);
		this.id9layout = (RelativeLayout) findViewById(R.id.rf_converter_add_remote_controller_id_encoding9_layout);
		this.id10layout = (RelativeLayout) findViewById(R.id.rf_converter_add_remote_controller_id_encoding10_layout);
		this.idencoding1 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding1_seek_bar);
		this.idencoding2 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding2_seek_bar);
		this.idencoding3 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding3_seek_bar);
		this.idencoding4 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding4_seek_bar);
		this.idencoding5 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding5_seek_bar);
		this.idencoding6 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding6_seek_bar);
		this.idencoding7 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding7_seek_bar);
		this.idencoding8 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding8_seek_bar);
		this.idencoding9 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding9_seek_bar);
		this.idencoding10 = (SeekBar) findViewById(R.id.rf_converter_add_remote_controller_id_encoding10_seek_bar);
		if (idencoding1 != null) {
			this.idencoding1.setOnSeekBarChangeListener(this);
		}
		if (idencoding2 != null) {
			this.idencoding2.setOnSeekBarChangeListener(this);
		}
		if (idencoding3 != null) {
			this.idencoding3.setOnSeekBarChangeListener(this);
		}
		if (idencoding4 != null) {
			this.idencoding4.setOnSeekBarChangeListener(this);
		}
		if (idencoding5 != null) {
			this.idencoding5.setOnSeekBarChangeListener(this);
		}
		if (idencoding6 != null) {
			this.idencoding6.setOnSeekBarChangeListener(this);
		}
		if (idencoding7 != null) {
			this.idencoding7.setOnSeekBarChangeListener(this);
		}
		if (idencoding8 != null) {
			this.idencoding8.setOnSeekBarChangeListener(this);
		}
		if (idencoding9 != null) {
			this.idencoding9.setOnSeekBarChangeListener(this);
		}
		if (idencoding10 != null) {
			this.idencoding10.setOnSeekBarChangeListener(this);
		}
		if (idlayout != null) {
			idlayout.setVisibility(View.GONE);
		}

		// Shows the picture that refreshRemoteImage chooses for the current spinner position.
		this.ivRemoteController = (ImageView) findViewById(R.id.rf_converter_add_remote_controller_iv);

	}

	/**
	 * Sets up the screen for the current mode. Adding shows the brand picker with a next label.
	 * Editing hides the picker, so the brand stays as stored, and relabels the button to save. The
	 * spinner is filled in both modes; in edit mode the stored name, brand, frequency, speed and
	 * code digits are then restored into the controls.
	 */
	private void initRemoteDataToUI() {
		if (addnewremote) {
			brandlayout.setVisibility(View.VISIBLE);
			nextbtn.setText(getResources().getString(R.string.rf_converter_add_remote_controller_next_btn));
		} else {
			brandlayout.setVisibility(View.GONE);
			nextbtn.setText(getResources().getString(R.string.rf_converter_add_remote_controller_save_btn));
		}

		// Each entry's index in this array is the brand number stored on the remote. Reordering
		// the entries would require changing every brand switch in this class.
		String[] betteryyet6956v3wfrbrandlist = getResources().getStringArray(R.array.yet6956_v3_wfr_brand);
		ArrayAdapter<String> arr = new ArrayAdapter<String>(RemoteControllerAddNew3Activity.this, android.R.layout.simple_spinner_item, betteryyet6956v3wfrbrandlist);
		arr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		brandspinner.setAdapter(arr);

		if(!addnewremote){
			// In edit mode remotecontroller stays null when no matching row was found in
			// getRemoteControllerFromDatabase, and the controls then keep their defaults.
			if(remotecontroller!=null){
				nameedit.setText(remotecontroller.getRemoteName());
				// The stored brand is the spinner position, and selecting it in turn leads to
				// onItemSelected and refreshRemoteControllerBrand for that brand.
				brandspinner.setSelection(remotecontroller.getRemoteBrand());
				//设置频率
				if(remotecontroller.getRemoteFrequency()==43392){
					frequency1radio.setChecked(true);
				}else if(remotecontroller.getRemoteFrequency()==86880){
					frequency2radio.setChecked(true);
				}else if(remotecontroller.getRemoteFrequency()==31500){
					frequency3radio.setChecked(true);
				}else if(remotecontroller.getRemoteFrequency()==33000){
					frequency4radio.setChecked(true);
				}
				//设置速度
				if(remotecontroller.getRemoteBrand()==18){
					if(remotecontroller.getRemotespeed()==1){
						speed11radio.setChecked(true);
					}else if(remotecontroller.getRemotespeed()==2){
						speed12radio.setChecked(true);
					}else if(remotecontroller.getRemotespeed()==3){
						speed13radio.setChecked(true);
					}
				}else if(remotecontroller.getRemoteBrand()==19){
					if(remotecontroller.getRemotespeed()==1){
						speed21radio.setChecked(true);
					}else if(remotecontroller.getRemotespeed()==2){
						speed22radio.setChecked(true);
					}else if(remotecontroller.getRemotespeed()==3){
						speed23radio.setChecked(true);
					}
				}else if(remotecontroller.getRemoteBrand()==20){
					if(remotecontroller.getRemotespeed()==1){
						speed31radio.setChecked(true);
					}else if(remotecontroller.getRemotespeed()==2){
						speed32radio.setChecked(true);
					}else if(remotecontroller.getRemotespeed()==3){
						speed33radio.setChecked(true);
					}
				}else if(remotecontroller.getRemoteBrand()==21){
					if(remotecontroller.getRemotespeed()==1){
						speed41radio.setChecked(true);
					}else if(remotecontroller.getRemotespeed()==2){
						speed42radio.setChecked(true);
					}else if(remotecontroller.getRemotespeed()==3){
						speed43radio.setChecked(true);
					}
				}
				//设置code
				disintegrateFixedCode();
				if(remotecontroller.getRemoteBrand()==27 || remotecontroller.getRemoteBrand()==28){
					// Three-state digits for brands 27 and 28 use positions 0 to 2; the binary
					// digits for 53 and 54 use positions 0 to 1.
					idencoding1.setMax(2);
					idencoding2.setMax(2);
					idencoding3.setMax(2);
					idencoding4.setMax(2);
					idencoding5.setMax(2);
					idencoding6.setMax(2);
					idencoding7.setMax(2);
					idencoding8.setMax(2);
					idencoding1.setProgress(basecode[0]);
					idencoding2.setProgress(basecode[1]);
					idencoding3.setProgress(basecode[2]);
					idencoding4.setProgress(basecode[3]);
					idencoding5.setProgress(basecode[4]);
					idencoding6.setProgress(basecode[5]);
					idencoding7.setProgress(basecode[6]);
					idencoding8.setProgress(basecode[7]);
				}else if(remotecontroller.getRemoteBrand()==53 || remotecontroller.getRemoteBrand()==54){
					idencoding1.setMax(1);
					idencoding2.setMax(1);
					idencoding3.setMax(1);
					idencoding4.setMax(1);
					idencoding5.setMax(1);
					idencoding6.setMax(1);
					idencoding7.setMax(1);
					idencoding8.setMax(1);
					idencoding1.setProgress(basecode2[0]);
					idencoding2.setProgress(basecode2[1]);
					idencoding3.setProgress(basecode2[2]);
					idencoding4.setProgress(basecode2[3]);
					idencoding5.setProgress(basecode2[4]);
					idencoding6.setProgress(basecode2[5]);
					idencoding7.setProgress(basecode2[6]);
					idencoding8.setProgress(basecode2[7]);
					idencoding9.setProgress(basecode2[8]);
					idencoding10.setProgress(basecode2[9]);
				}
			}
		}
	}

	/**
	 * Mode 1 means edit, and reads the order of the remote to load. Any other value means add,
	 * including a missing extra that defaults to 0. Add mode reads the highest existing order, so
	 * the new remote can take the next one, and starts from an empty RemoteController.
	 */
	private void getIntentExtra() {
		Intent intent = getIntent();
		this.devicemac = intent.getStringExtra("device_mac");
		int entermode = intent.getIntExtra("rf_converter_enter_mode", 0);
		if(entermode==1){ //修改
			this.addnewremote = false;
			this.currentremoteorder = intent.getIntExtra("remote_controller_order", 0);
		}else{ //新增
			this.addnewremote = true;
			this.maxremoteorder = intent.getIntExtra("rf_converter_max_remote_order", 0);
			remotecontroller = new RemoteController();
		}
	}

	/**
	 * Loads the device row first, then, in edit mode, the remote and its keys. In add mode
	 * remotecontroller already exists from getIntentExtra.
	 */
	private void initDatabase() {
		this.mdatabase = new Database(RemoteControllerAddNew3Activity.this);
		getLocalDatabase();
		if(!addnewremote){
			getRemoteControllerFromDatabase();
		}
	}

	/**
	 * Reads the name, type, project, ip, online, status and rssi fields from the
	 * rf_converter_device row whose mac matches. If no row is found they keep their defaults of
	 * null or 0. Only the first matching row is used.
	 */
	private void getLocalDatabase() {
		mdatabase.open();
		String columns[] = new String[]{
				"name",
				"type",
				"project",
				"ip",
				"online",
				"status",
				"rssi"
		};
		Cursor cursor = mdatabase.queryData("rf_converter_device", columns, "mac", this.devicemac);
		// moveToFirst returns false for an empty result, so a missing device leaves the device
		// fields untouched.
		if (cursor != null && cursor.moveToFirst()) {
			this.devicename = cursor.getString(cursor.getColumnIndex("name"));
			this.devicetype = cursor.getInt(cursor.getColumnIndex("type"));
			this.deviceproject = cursor.getInt(cursor.getColumnIndex("project"));
			this.deviceip = cursor.getString(cursor.getColumnIndex("ip"));
			this.deviceonline = cursor.getInt(cursor.getColumnIndex("online"));
			this.devicestatus = cursor.getInt(cursor.getColumnIndex("status"));
			this.devicerssi = cursor.getInt(cursor.getColumnIndex("rssi"));
		}
		mdatabase.close();
	}

	/**
	 * Rebuilds the edited remote from the remote_controller row matched on this device's mac and
	 * currentremoteorder. It then attaches the keys from remote_controller_key rows matched on the
	 * same mac and order. If the remote row is missing, remotecontroller and remotekeylist are
	 * left unset.
	 */
	private void getRemoteControllerFromDatabase() {
		mdatabase.open();
		String columns[] = new String[]{
				"mac",
				"r_order"
		};
		String values[] = new String[]{
				this.devicemac,
				String.valueOf(currentremoteorder)
		};
		Cursor remotecursor = mdatabase.queryData("remote_controller", columns, values);
		if (remotecursor != null && remotecursor.moveToFirst()) {
			String remotemac = remotecursor.getString(remotecursor.getColumnIndex("mac"));
			int remoteorder = remotecursor.getInt(remotecursor.getColumnIndex("r_order"));
			String remotename = remotecursor.getString(remotecursor.getColumnIndex("r_name"));
			int remoteid = remotecursor.getInt(remotecursor.getColumnIndex("id"));
			int remotebrand = remotecursor.getInt(remotecursor.getColumnIndex("brand"));
			int remotefrequency= remotecursor.getInt(remotecursor.getColumnIndex("frequency"));
			int remotespeed = remotecursor.getInt(remotecursor.getColumnIndex("speed"));
			remotecontroller = new RemoteController(
					remotemac,
					remoteorder,
					remotename,
					remoteid,
					remotebrand,
					remotefrequency,
					remotespeed);
			remotekeylist = new ArrayList<RemoteControllerKey>();
			String keycolumns[] =new String[]{
					"mac",
					"r_order",
			};
			String keyvalues[] = new String[]{
					remotemac,
					String.valueOf(remoteorder)
			};
			Cursor keycursor = mdatabase.queryData("remote_controller_key",keycolumns,keyvalues,"k_order");
			if(keycursor!=null && keycursor.moveToFirst()){
				// moveToFirst only guards against an empty result. Each row is then visited by
				// position and turned into a key tied to the remote's mac and order.
				for(int i=0;i<keycursor.getCount();i++){
					keycursor.moveToPosition(i);
					int keyorder = keycursor.getInt(keycursor.getColumnIndex("k_order"));
					String keyname = keycursor.getString(keycursor.getColumnIndex("k_name"));
					int keyimage = keycursor.getInt(keycursor.getColumnIndex("image"));
					int keytype = keycursor.getInt(keycursor.getColumnIndex("type"));
					int keyvalue = keycursor.getInt(keycursor.getColumnIndex("value"));
					RemoteControllerKey key = new RemoteControllerKey(
							remotemac,
							remoteorder,
							keyorder,
							keyname,
							keyimage,
							keytype,
							keyvalue
					);
					remotekeylist.add(key);
				}
			}
			// The list is set even when no key rows matched, so a remote found here always carries
			// a key list, possibly an empty one.
			remotecontroller.setRemoteKeyList(remotekeylist);
		}
		mdatabase.close();
	}

	private void initSystemManager() {
		this.sysManager = new SystemManager(RemoteControllerAddNew3Activity.this);
	}

	/**
	 * Applies the chosen brand. It shows or hides the frequency buttons, the speed groups and the
	 * code bars that brand uses, and writes the brand with its default frequency and speed. In add
	 * mode each branch also sets the device mac and the next remote order, and most set a
	 * provisional id from the clock. Every branch writes the brand and speed, so picking a new
	 * brand discards earlier speed choices.
	 */
	private void refreshRemoteControllerBrand(int pos) {
		switch (pos) {
			case 1: //Beninca
			case 2: //Doorhan
			case 3: //Key
			case 4: //gbd
			case 5: //Nice Flor-s
			case 6: //DEA
			case 7: //Peccinin
			case 8: //FADINI
			case 9: //Equo
			case 11: //horman/ecostar
			case 12: //my v2
			case 13: //ATA
			case 15: //centurio
			case 16: //hiland
			case 18: //YET
			case 19: //BFT
			case 20: //ALUTECH AT-4
			case 21: //NICE SMILO
			case 22: //CAME TOP-432NA
			case 23: //CAME TOP-432EE
			case 24: //CAME TOP-432EV
			case 37: //SJ-2010
			case 39: //YH-JS979-A2
			case 42: //ZT
			case 43: //SPLT
			case 44: //RM
			case 45: //XSD
			case 46: //MR
			case 47: //KP
			case 48: //somfy
			case 50: //doohan pro
			case 51: //MERLIN
			case 52: //Rossi
			case 55: //BS T18
			case 56: //OSSD
			case 57: //OMK
			case 58: //AK
			case 59: //DY
				// Positions in this group offer no choices: all three panels are hidden, and the
				// frequency is fixed at 43392 with speed 0.
				this.frequencylayout.setVisibility(View.GONE);
				this.speedlayout.setVisibility(View.GONE);
				this.idlayout.setVisibility(View.GONE);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
					// The value from PhoneBase is divided by 1000 before narrowing to int; for
					// example, 123456789 becomes 123456. This is the id for brands whose code is
					// not built from the seek bars.
					long hexdate = PhoneBase.dateToMs(PhoneBase.getCurrentDate());
					hexdate /= 1000;
					remotecontroller.setRemoteId((int) hexdate);
				}
				remotecontroller.setRemoteBrand(pos);
				remotecontroller.setRemoteFrequency(43392);
				remotecontroller.setRemotespeed(0);
				break;
			case 10: //Sommer
			case 17: //FAAC
				// Only the first two frequency buttons are offered. In add mode the first is
				// checked, which can store 43392 through onCheckedChanged before the lines below
				// set it again.
				this.frequency1radio.setVisibility(View.VISIBLE);
				this.frequency2radio.setVisibility(View.VISIBLE);
				this.frequency3radio.setVisibility(View.GONE);
				this.frequency4radio.setVisibility(View.GONE);

				this.frequencylayout.setVisibility(View.VISIBLE);
				this.idlayout.setVisibility(View.GONE);
				this.speedlayout.setVisibility(View.GONE);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
					long hexdate = PhoneBase.dateToMs(PhoneBase.getCurrentDate());
					hexdate /= 1000;
					remotecontroller.setRemoteId((int) hexdate);
					this.frequency1radio.setChecked(true);
				}
				remotecontroller.setRemoteBrand(pos);
				remotecontroller.setRemoteFrequency(43392);
				remotecontroller.setRemotespeed(0);
				break;
			case 14: //MOTORLINE
				this.frequencylayout.setVisibility(View.GONE);
				this.speedlayout.setVisibility(View.GONE);
				this.idlayout.setVisibility(View.GONE);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
					long hexdate = PhoneBase.dateToMs(PhoneBase.getCurrentDate());
					hexdate /= 1000;
					remotecontroller.setRemoteId((int) hexdate);
				}
				remotecontroller.setRemoteBrand(pos);
				remotecontroller.setRemoteFrequency(86880);
				remotecontroller.setRemotespeed(0);
				break;
			// Example for position 25 in add mode: frequency buttons 1, 3 and 4 show, speed group
			// 1 shows with its second button checked, and the remote ends with brand 25, frequency
			// 43392 and speed 2.
			case 25: //HS1527
				this.frequency1radio.setVisibility(View.VISIBLE);
				this.frequency2radio.setVisibility(View.GONE);
				this.frequency3radio.setVisibility(View.VISIBLE);
				this.frequency4radio.setVisibility(View.VISIBLE);

				this.frequencylayout.setVisibility(View.VISIBLE);
				this.speedlayout.setVisibility(View.VISIBLE);
				this.speed1group.setVisibility(View.VISIBLE);
				this.speed2group.setVisibility(View.GONE);
				this.speed3group.setVisibility(View.GONE);
				this.speed4group.setVisibility(View.GONE);
				this.idlayout.setVisibility(View.GONE);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
					long hexdate = PhoneBase.dateToMs(PhoneBase.getCurrentDate());
					hexdate /= 1000;
					remotecontroller.setRemoteId((int) hexdate);
					this.frequency1radio.setChecked(true);
					this.speed12radio.setChecked(true);
				}
				remotecontroller.setRemoteBrand(pos);
				remotecontroller.setRemoteFrequency(43392);
				remotecontroller.setRemotespeed(2);
				break;
			case 26: //HT6P20D
				this.frequency1radio.setVisibility(View.VISIBLE);
				this.frequency2radio.setVisibility(View.GONE);
				this.frequency3radio.setVisibility(View.VISIBLE);
				this.frequency4radio.setVisibility(View.VISIBLE);

				this.frequencylayout.setVisibility(View.VISIBLE);
				this.speedlayout.setVisibility(View.VISIBLE);
				this.speed1group.setVisibility(View.GONE);
				this.speed2group.setVisibility(View.VISIBLE);
				this.speed3group.setVisibility(View.GONE);
				this.speed4group.setVisibility(View.GONE);
				this.idlayout.setVisibility(View.GONE);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
					long hexdate = PhoneBase.dateToMs(PhoneBase.getCurrentDate());
					hexdate /= 1000;
					remotecontroller.setRemoteId((int) hexdate);
					this.frequency1radio.setChecked(true);
					this.speed22radio.setChecked(true);
				}
				remotecontroller.setRemoteBrand(pos);
				remotecontroller.setRemoteFrequency(43392);
				remotecontroller.setRemotespeed(2);
				break;
			// The code panel shows eight three-state bars, with bars 9 and 10 hidden. No clock id
			// is set here because getRemoteEncodingId builds this brand's id from the bars when
			// next is pressed.
			case 27: //SMC5326
				this.frequency1radio.setVisibility(View.VISIBLE);
				this.frequency2radio.setVisibility(View.GONE);
				this.frequency3radio.setVisibility(View.VISIBLE);
				this.frequency4radio.setVisibility(View.VISIBLE);

				this.frequencylayout.setVisibility(View.VISIBLE);
				this.speedlayout.setVisibility(View.VISIBLE);
				this.speed1group.setVisibility(View.GONE);
				this.speed2group.setVisibility(View.GONE);
				this.speed3group.setVisibility(View.VISIBLE);
				this.speed4group.setVisibility(View.GONE);
				this.idlayout.setVisibility(View.VISIBLE);
				this.id9layout.setVisibility(View.GONE);
				this.id10layout.setVisibility(View.GONE);
				this.idencoding1.setMax(2);
				this.idencoding2.setMax(2);
				this.idencoding3.setMax(2);
				this.idencoding4.setMax(2);
				this.idencoding5.setMax(2);
				this.idencoding6.setMax(2);
				this.idencoding7.setMax(2);
				this.idencoding8.setMax(2);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
					this.frequency1radio.setChecked(true);
					this.speed32radio.setChecked(true);
				}
				remotecontroller.setRemoteBrand(pos);
				remotecontroller.setRemoteFrequency(43392);
				remotecontroller.setRemotespeed(2);
				break;
			// Same panel as position 27, but with speed group 4 and a default speed of 3, which is
			// its third button.
			case 28: //PT2262
				this.frequency1radio.setVisibility(View.VISIBLE);
				this.frequency2radio.setVisibility(View.GONE);
				this.frequency3radio.setVisibility(View.VISIBLE);
				this.frequency4radio.setVisibility(View.VISIBLE);

				this.frequencylayout.setVisibility(View.VISIBLE);
				this.speedlayout.setVisibility(View.VISIBLE);
				this.speed1group.setVisibility(View.GONE);
				this.speed2group.setVisibility(View.GONE);
				this.speed3group.setVisibility(View.GONE);
				this.speed4group.setVisibility(View.VISIBLE);
				this.idlayout.setVisibility(View.VISIBLE);
				this.id9layout.setVisibility(View.GONE);
				this.id10layout.setVisibility(View.GONE);
				this.idencoding1.setMax(2);
				this.idencoding2.setMax(2);
				this.idencoding3.setMax(2);
				this.idencoding4.setMax(2);
				this.idencoding5.setMax(2);
				this.idencoding6.setMax(2);
				this.idencoding7.setMax(2);
				this.idencoding8.setMax(2);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
					this.frequency1radio.setChecked(true);
					this.speed43radio.setChecked(true);
				}
				remotecontroller.setRemoteBrand(pos);
				remotecontroller.setRemoteFrequency(43392);
				remotecontroller.setRemotespeed(3);
				break;
			// These positions hide all panels and use the fixed frequency 31500. The following
			// groups differ only in their fixed frequency value.
			case 29: //Austdoor
			case 33: //YH-1A2
			case 34: //YH-1B2
			case 49: //LIFTMASTER
				this.frequencylayout.setVisibility(View.GONE);
				this.speedlayout.setVisibility(View.GONE);
				this.idlayout.setVisibility(View.GONE);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
					long hexdate = PhoneBase.dateToMs(PhoneBase.getCurrentDate());
					hexdate /= 1000;
					remotecontroller.setRemoteId((int) hexdate);
				}
				remotecontroller.setRemoteBrand(pos);
				remotecontroller.setRemoteFrequency(31500);
				remotecontroller.setRemotespeed(0);
				break;
			case 30: //F9
			case 31: //6225
			case 38: //HD_08_YH-JS909B
			case 40: //HS_JS979-AA
			case 41: //TY-JS979-AA
				this.frequencylayout.setVisibility(View.GONE);
				this.speedlayout.setVisibility(View.GONE);
				this.idlayout.setVisibility(View.GONE);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
					long hexdate = PhoneBase.dateToMs(PhoneBase.getCurrentDate());
					hexdate /= 1000;
					remotecontroller.setRemoteId((int) hexdate);
				}
				remotecontroller.setRemoteBrand(pos);
				remotecontroller.setRemoteFrequency(36500);
				remotecontroller.setRemotespeed(0);
				break;
			case 32: //YS_1895R
			case 36: //JS_N23AA
				this.frequencylayout.setVisibility(View.GONE);
				this.speedlayout.setVisibility(View.GONE);
				this.idlayout.setVisibility(View.GONE);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
					long hexdate = PhoneBase.dateToMs(PhoneBase.getCurrentDate());
					hexdate /= 1000;
					remotecontroller.setRemoteId((int) hexdate);
				}
				remotecontroller.setRemoteBrand(pos);
				remotecontroller.setRemoteFrequency(33600);
				remotecontroller.setRemotespeed(0);
				break;

			case 35: //HY2*6LLC
				this.frequencylayout.setVisibility(View.GONE);
				this.speedlayout.setVisibility(View.GONE);
				this.idlayout.setVisibility(View.GONE);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
					long hexdate = PhoneBase.dateToMs(PhoneBase.getCurrentDate());
					hexdate /= 1000;
					remotecontroller.setRemoteId((int) hexdate);
				}
				remotecontroller.setRemoteBrand(pos);
				remotecontroller.setRemoteFrequency(34650);
				remotecontroller.setRemotespeed(0);
				break;
			// Shows all ten code bars as binary digits. As with 27, the id is built from the bars
			// in getRemoteEncodingId rather than from the clock.
			case 53: //beninca-wp
				this.frequencylayout.setVisibility(View.GONE);
				this.speedlayout.setVisibility(View.GONE);
				this.idlayout.setVisibility(View.VISIBLE);
				this.id9layout.setVisibility(View.VISIBLE);
				this.id10layout.setVisibility(View.VISIBLE);
				this.idencoding1.setMax(1);
				this.idencoding2.setMax(1);
				this.idencoding3.setMax(1);
				this.idencoding4.setMax(1);
				this.idencoding5.setMax(1);
				this.idencoding6.setMax(1);
				this.idencoding7.setMax(1);
				this.idencoding8.setMax(1);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
				}
				remotecontroller.setRemoteBrand(pos);
				remotecontroller.setRemoteFrequency(43392);
				remotecontroller.setRemotespeed(0);
				break;
			// Same panel as position 53, but with frequency 38000; its bars are combined in a
			// different bit order in getRemoteEncodingId.
			case 54: //garrison
				this.frequencylayout.setVisibility(View.GONE);
				this.speedlayout.setVisibility(View.GONE);
				this.idlayout.setVisibility(View.VISIBLE);
				this.id9layout.setVisibility(View.VISIBLE);
				this.id10layout.setVisibility(View.VISIBLE);
				this.idencoding1.setMax(1);
				this.idencoding2.setMax(1);
				this.idencoding3.setMax(1);
				this.idencoding4.setMax(1);
				this.idencoding5.setMax(1);
				this.idencoding6.setMax(1);
				this.idencoding7.setMax(1);
				this.idencoding8.setMax(1);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
				}
				remotecontroller.setRemoteBrand(pos);
				remotecontroller.setRemoteFrequency(38000);
				remotecontroller.setRemotespeed(0);
				break;
			// Reached by position 0 and by any position not listed above. The brand is stored as 0
			// whatever the position, and the frequency is cleared only when adding.
			default:
				this.frequencylayout.setVisibility(View.GONE);
				this.speedlayout.setVisibility(View.GONE);
				this.idlayout.setVisibility(View.GONE);
				if (addnewremote) {
					remotecontroller.setDeviceMac(this.devicemac);
					remotecontroller.setRemoteOrder(maxremoteorder + 1);
					long hexdate = PhoneBase.dateToMs(PhoneBase.getCurrentDate());
					hexdate /= 1000;
					remotecontroller.setRemoteId((int) hexdate);
					remotecontroller.setRemoteFrequency(0);
				}
				remotecontroller.setRemoteBrand(0);
				remotecontroller.setRemotespeed(0);
				break;
		}
	}

	/**
	 * Returns false and shows a warning dialog with a single OK button when the name field is
	 * empty. A name made only of spaces is not empty and passes. The dialog is built on every call
	 * but shown only on failure.
	 */
	private boolean checkRemoteName() {
		boolean ret = true;
		CustomDialog dialog = new CustomDialog(RemoteControllerAddNew3Activity.this);
		dialog.setTitle(R.string.custom_dialog_warn_title_text);
		if (nameedit.getText().toString().equals("")) {
			ret = false;
			dialog.setMessage(R.string.rf_converter_dialog_fill_remote_controller_name_txt);
		}
		if (!ret) {
			// The OK button only dismisses the dialog; the user stays on the form to type a name.
			dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {

				@Override
				public void onClick(CustomDialog arg0) {
					arg0.dismiss();
				}
			});
			// Touching outside does not close the warning, so the user has to press OK.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		return ret;
	}

	 //=========================================================
	 //获取遥控器encoding id
	 //=========================================================
	 //=========================================================
	 //生成yet6956-V3-wfr code
	 //=========================================================
	 private byte[] basecode = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
	 //=========================================================
	 //生成yet6956-V3-wfr新遥控 code 1-0
	 //=========================================================
	 private byte[] basecode2 = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Replaces the remote id for the four brands whose code comes from the seek bars; other brands
	 * keep the id set in refreshRemoteControllerBrand. Brands 27 and 28 pack basecode's eight
	 * three-state digits, while 53 and 54 pack basecode2's ten binary digits, each into a 16-bit
	 * value.
	 */
	private void getRemoteEncodingId() {
		if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
			remotecontroller.setRemoteId(this.generateFixedCode(basecode));
		} else if (remotecontroller.getRemoteBrand() == 53) {
			// For brand 53, digits 8 and 9 land in bits 8 and 9 of the id, and digits 0 to 7 land
			// in bits 0 to 7. Example: basecode2 of 1,0,0,0,0,0,0,0,1,1 gives high byte 3 and low
			// byte 1, so the id is 769.
			byte[] basecode2fixedcode = new byte[]{
					basecode2[8],
					basecode2[9],
					0, 0, 0, 0, 0, 0
			};
			byte[] basecode2conterid = new byte[]{
					basecode2[0],
					basecode2[1],
					basecode2[2],
					basecode2[3],
					basecode2[4],
					basecode2[5],
					basecode2[6],
					basecode2[7]
			};
			remotecontroller.setRemoteId(this.generateFixedCode2(basecode2fixedcode, basecode2conterid));
		} else if (remotecontroller.getRemoteBrand() == 54) {
			// For brand 54, digit 8 goes to bit 8 and digit 9 to bit 10. The low byte takes digits
			// 0, 1, 2, 7, 3, 6, 5, 4 as bits 0 to 7. disintegrateFixedCode reads the bits back in
			// the same order.
			byte[] basecode2fixedcode = new byte[]{
					basecode2[8],
					0,
					basecode2[9],
					0, 0, 0, 0, 0
			};
			byte[] basecode2conterid = new byte[]{
					basecode2[0],
					basecode2[1],
					basecode2[2],
					basecode2[7],
					basecode2[3],
					basecode2[6],
					basecode2[5],
					basecode2[4]
			};
			remotecontroller.setRemoteId(this.generateFixedCode2(basecode2fixedcode, basecode2conterid));
		}
	}
	 //=========================================================
	 //获取遥控器keylist
	 //=========================================================
	private void getRemoteKey() {
		// Only new remotes get a key list here; an edited remote keeps the keys loaded from the
		// database. The brand selects a fixed list of key values, and a brand with no case, such
		// as 0, gets an empty list.
		if (addnewremote) {
			int remotebrand = remotecontroller.getRemoteBrand();
			ArrayList<RemoteControllerKey> keylist = new ArrayList<RemoteControllerKey>();
			// Starts empty so that an unmatched brand yields no keys rather than keys from another
			// brand.
			short keys[] = new short[]{};
			switch (remotebrand) {
				case 1: //beninca
					keys = new short[]{
							0x20,
							0x40
					};
					break;
				case 2: //doorhan
					keys = new short[]{
							0x20,
							(short) 0x80,
							0x10,
							0x40
					};
					break;
				case 3: // key
				case 4: //gbd
				case 5: //nice
				case 6: //dea
				case 7: //peccinin
				case 9: //equo
				case 10: //sommer
				case 12: //ecostar/v2
				case 14: //motorline
				case 16://hiland
				case 18: // YET
				case 42: //ZT
				case 52: //Rossi
					keys = new short[]{
							0x20,
							0x40,
							(short) 0x80,
							0x10
					};
					break;
				case 8: //FADINI
				case 43://SPLT
					keys = new short[]{
							0x40,
							0x20,
					};
					break;
				case 11: //horman
				case 45: //XSD
					keys = new short[]{
							0x20,
							0x40
					};
					break;
				case 13: //ATA
					keys = new short[]{
							0x60,
							0x40,
							(short) 0x80,
							0x20
					};
					break;
				case 15: //centurio
					keys = new short[]{
							0x20
					};
					break;
				case 17: //FAAC
					keys = new short[]{
							0x60,
							(short) 0x90,
							0x20,
							0x40
					};
					break;
				case 19: //BFT
					keys = new short[]{
							0x20,
							0x40,
							0x10,
							(short) 0x80
					};
					break;
				case 20: //ALUTECH-AT-4N
				case 46: //MR
					keys = new short[]{
							0x20,
							(short) 0x80,
							0x40,
							(short) 0xC0
					};
					break;
				case 21: //NICE-SMILO
				case 44: //RM
					keys = new short[]{
							0x20,
							0x40,
							(short) 0x90,
							(short) 0xD0
					};
					break;
				case 22: //CAME TOP-432NA
				case 23: //CAME TOP-432EE
				case 24: //CAME TOP-432EV
					keys = new short[]{
							0x01,
							0x02
					};
					break;
				case 25: //HS1527
					keys = new short[]{
							0x04,
							0x08,
							0x02,
							0x01
					};
					break;
				case 26: //HT6P20D
					keys = new short[]{
							0x10,
							0x20,
							0x40,
							(short) 0x80
					};
					break;
				case 27: //SMC5326
					keys = new short[]{
							0x57,
							0x5D,
							0x75,
							(short) 0xD5
					};
					break;
				case 28: //PT2262
					keys = new short[]{
							(short) 0xC0,
							0x30,
							0x0C,
							0x03
					};
					break;
				case 29: // Austdoor
				case 36: //JS_N23AA
					keys = new short[]{
							(short) 0x90,
							0x20,
							0x40,
							0x60
					};
					break;
				case 30: // F9
				case 31: //6225
				case 32: //YS-1895R
				case 37: //SJ-2010
				case 38: //HD_08_YH-JS909B
				case 40: //HS_JS979-AA
				case 41: //TY-JS979-AA
					keys = new short[]{
							0x20,
							0x40,
							0x60,
							(short) 0x90,
					};
					break;
				case 33: // YH-1A2
					keys = new short[]{
							(short) 0xB0,
							(short) 0x90,
							0x40,
							0x20
					};
					break;
				case 34: //YH-1B2
					keys = new short[]{
							(short) 0xB0,
							0x20,
							0x40,
							(short) 0x90,
					};
					break;
				case 35: //HY-2*6LLC
					keys = new short[]{
							0x20,
							(short) 0x90,
							(short) 0x60,
							(short) 0x40,
					};
					break;
				case 39: //YH-JS979,A2
					keys = new short[]{
							(short) 0x80,
							0x20,
							0x40,
							0x10
					};
					break;
				case 47: //KP
					keys = new short[]{
							0x30,
							0x50
					};
					break;
				case 48: //somfy
					keys = new short[]{
							(short) 0x8A,
							(short) 0x8B,
							(short) 0x8C,
					};
					break;
				// Values may repeat, as in this list; each still becomes its own key with a
				// distinct order and image.
				case 49: //LIFTMASTER
					keys = new short[]{
							0x02,
							0x00,
							0x01,
							0x01
					};
					break;
				case 50: //doorhan pro
					keys = new short[]{
							0x20,
							(short) 0x80
					};
					break;
				case 51: //MERLIN
					keys = new short[]{
							0x10,
							(short) 0x80,
							0x20,
							0x40
					};
					break;
				case 53: //BENINCA-WP
					keys = new short[]{
							0x08,
							0x04
					};
					break;
				case 54: //garrison
					keys = new short[]{
							0x02,
							0x08
					};
					break;
				case 55: //BS T18
				case 58: //AK
					keys = new short[]{
							0x02,
							0x04,
							0x01,
							0x08
					};
					break;
				case 56: //ossd
					keys = new short[]{
							0x20,
							0x10,
							(short) 0x80,
							0x40,
					};
					break;
				case 57: //omk
					keys = new short[]{
							(short) 0x80,
							0x10,
							0x20,
							0x40,
					};
					break;
				case 59: //DY
					keys = new short[]{
							51,
							85,
							17,
					};
					break;
			}
			// Each value becomes a key with order i+1, name "key" plus that order, image 14+i and
			// type 0. Example: brand 1 yields key1 with image 14 and value 0x20, and key2 with
			// image 15 and value 0x40.
			for (int i = 0; i < keys.length; i++) {
				keylist.add(
						new RemoteControllerKey(
								this.devicemac,
								remotecontroller.getRemoteOrder(),
								i + 1,
								"key" + (i + 1),
								14 + i,
								0,
								keys[i]
						)
				);
			}
			// Replaces any earlier list on the remote, so pressing next again rebuilds the keys
			// from scratch.
			remotecontroller.setRemoteKeyList(keylist);
		}
	}

	/**
	 * Packs eight three-state digits into 16 bits. Bit i of the high byte is set when digit i is
	 * 0, bit i of the low byte is set when it is 1, and digit 2 leaves both clear. Digit 0 ends in
	 * bit 0 because the loop starts at the last digit and shifts left. Example: digits
	 * 0,1,2,0,0,0,0,0 give high byte 0xF9 and low byte 0x02, so 63746.
	 */
	private int generateFixedCode(byte[] code) {
		int dataA = 0;
		int dataB = 0;
		for (int i = 8; i > 0; i--) {
			if (code[i - 1] == 0) {
				dataA <<= 1;
				dataA |= 1;
			} else {
				dataA <<= 1;
			}
			// A digit that is neither 0 nor 1 clears both bits, the same as 2.
			if (code[i - 1] == 1) {
				dataB <<= 1;
				dataB |= 1;
			} else {
				dataB <<= 1;
			}
		}
		int data = (dataA << 8) | dataB;
		return data;
	}

	/**
	 * Packs two eight-entry arrays of binary digits: code becomes the high byte and the second
	 * array the low byte, with entry i in bit i of its byte. Any entry other than 1 counts as 0.
	 * Example: code 1,1,0,0,0,0,0,0 with low array 1,0,0,0,0,0,0,0 gives 0x0301, which is 769.
	 */
	private int generateFixedCode2(byte[] code, byte[] basecode2) {
		int dataA = 0;
		int dataB = 0;
		for (int i = 8; i > 0; i--) {
			if (code[i - 1] == 1) {
				dataA <<= 1;
				dataA |= 1;
			} else {
				dataA <<= 1;
			}
			if (basecode2[i - 1] == 1) {
				dataB <<= 1;
				dataB |= 1;
			} else {
				dataB <<= 1;
			}
		}
		int data = (dataA << 8) | dataB;
		return data;
	}

	/**
	 * Reverses the packing done when the id was built, so the seek bars can show the digits of a
	 * stored id. Brands other than 27, 28, 53 and 54 leave the code arrays untouched.
	 */
	private void disintegrateFixedCode() {
		if (remotecontroller.getRemoteBrand() == 27 || remotecontroller.getRemoteBrand() == 28) {
			// For each digit i, bit i of the high byte and bit i of the low byte decide the value.
			// A 1 and a 0 give 0, a 0 and a 1 give 1, two zeros give 2, and two ones also give 0.
			// Example: id 63746 has high byte 0xF9 and low byte 0x02, so the digits start 0, 1, 2,
			// 0.
			int dataXOR1 = remotecontroller.getRemoteId() >> 8 & (0xFF);
			int dataXOR2 = remotecontroller.getRemoteId() & 0xFF;
			for (int i = 0; i < 8; i++) {
				if ((dataXOR1 & 0x01) == 0x01 && (dataXOR2 & 0x01) == 0x00)
					basecode[i] = 0x00;
				else if ((dataXOR1 & 0x01) == 0x00 && (dataXOR2 & 0x01) == 0x01)
					basecode[i] = 0x01;
				else if ((dataXOR1 & 0x01) == 0x00 && (dataXOR2 & 0x01) == 0x00)
					basecode[i] = 0x02;
				else
					basecode[i] = 0x00;
				// Shifting both bytes right brings the next digit's bits into position 0.
				dataXOR1 >>= 1;
				dataXOR2 >>= 1;
			}
		} else if (remotecontroller.getRemoteBrand() == 53) {
			// toBinaryString drops leading zeros, so the string is padded to at least 16
			// characters. The character k places from the end is then bit k-1. Example: id 769
			// gives digit 1 at slots 0, 8 and 9 and 0 elsewhere.
			String  binary= Integer.toBinaryString(remotecontroller.getRemoteId());
			while (binary.length()<16){
				binary = "0" + binary;
			}
			int binarylength = binary.length();
			basecode2[0] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-1));
			basecode2[1] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-2));
			basecode2[2] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-3));
			basecode2[3] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-4));
			basecode2[4] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-5));
			basecode2[5] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-6));
			basecode2[6] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-7));
			basecode2[7] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-8));
			basecode2[8] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-9));
			basecode2[9] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-10));
		} else if (remotecontroller.getRemoteBrand() == 54) {
			String  binary= Integer.toBinaryString(remotecontroller.getRemoteId());
			while (binary.length()<16){
				binary = "0" + binary;
			}
			int binarylength = binary.length();
			// Brand 54 reads the bits in the order generateFixedCode2 wrote them: slots 3 to 7
			// come from bits 4, 7, 6, 5 and 3, slot 8 from bit 8, and slot 9 from bit 10.
			basecode2[0] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-1));
			basecode2[1] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-2));
			basecode2[2] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-3));
			basecode2[3] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-5));
			basecode2[4] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-8));
			basecode2[5] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-7));
			basecode2[6] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-6));
			basecode2[7] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-4));
			basecode2[8] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-9));
			basecode2[9] = (byte) Integer.parseInt(""+ binary.charAt(binarylength-11));
		}
	}
	 //=========================================================
	 //保存到本地数据库
	 //=========================================================
	private void saveRemoteControllerToDatabase() {
		// Inserts every key row and then the remote row for the current remote, closes the
		// database and finishes the screen. Nothing is written when remotecontroller is null, but
		// the screen still closes.
		this.mdatabase.open();
		if (remotecontroller != null) {
			if (remotecontroller.getRemoteKeyList() != null) {
				for (RemoteControllerKey key : remotecontroller.getRemoteKeyList()) {
					this.mdatabase.insertRemoteControllerKeyData(
							key.getDeviceMac(),
							key.getRemoteOrder(),
							key.getKeyOrder(),
							key.getKeyName(),
							key.getKeyImage(),
							key.getKeyType(),
							key.getKeyValue()
					);
				}
			}
			this.mdatabase.insertRemoteControllerData(
					remotecontroller.getDeviceMac(),
					remotecontroller.getRemoteOrder(),
					remotecontroller.getRemoteName(),
					remotecontroller.getRemoteId(),
					remotecontroller.getRemoteBrand(),
					remotecontroller.getRemoteFrequency(),
					remotecontroller.getRemotespeed()
			);
		}
		this.mdatabase.close();
		finish();
	}
	 //=========================================================
	 //通过服务器上报遥控器信息以及遥控器所有的键
	 //=========================================================
	private HTTPUpdateRemoteControllerListener updateremotecontrollerlistener = new HTTPUpdateRemoteControllerListener() {

		@Override
		public void onHttpUpdateRemoteControllerSuccess() {
			// On a successful server update, only the r_name column of the local row for this
			// device and remote order changes, using the text still in the name field; then the
			// screen closes. The failure callback below does nothing, so the screen stays open.
			mdatabase.open();
			String columns[] = new String[]{
					"mac",
					"r_order"
			};
			String values[] = new String[]{
					devicemac,
					String.valueOf(remotecontroller.getRemoteOrder())
			};
			ContentValues cv = new ContentValues();
			cv.put("r_name", nameedit.getText().toString());
			mdatabase.updateData("remote_controller", cv, columns, values);
			mdatabase.close();
			finish();
		}

		@Override
		public void onHttpUpdateRemoteControllerFailed() {

		}
	};
	/**
	 * Counts successful key uploads for the current batch. It is reset before each batch so the
	 * count can be compared with the key list size.
	 */
	private int updatekeynumber = 0;
	/**
	 * Each key request reports here. Once the number of successes equals the size of the remote's
	 * key list, the remote and its keys are written locally. A failed key is not counted, so a
	 * batch with any failure never reaches the save.
	 */
	private HTTPUpdateRemoteControllerKeyListener updateremotecontrollerkeylistener = new HTTPUpdateRemoteControllerKeyListener() {

		@Override
		public void onHttpUpdateRemoteControllerKeySuccess() {
			updatekeynumber++;
			// The size is read again at each callback, so the key list must stay unchanged while a
			// batch is running.
			if (updatekeynumber == remotecontroller.getRemoteKeyList().size()) {
				saveRemoteControllerToDatabase();
			}
		}

		@Override
		public void onHttpUpdateRemoteControllerKeyFailed() {

		}
	};

	/**
	 * Sends the remote's current fields in one request. The listener is attached before starting
	 * so the result reaches updateremotecontrollerlistener. Nothing is sent when remotecontroller
	 * is null.
	 */
	private void reportRemoteControllerToServer() {
		HTTPUpdateRemoteController httpupdateremotecontroller = new HTTPUpdateRemoteController(RemoteControllerAddNew3Activity.this);
		httpupdateremotecontroller.setHTTPUpdateRemoteControllerListener(updateremotecontrollerlistener);
		if (remotecontroller != null) {
			httpupdateremotecontroller.startHTTPUpdateRemoteController(
					remotecontroller.getDeviceMac(),
					remotecontroller.getRemoteOrder(),
					remotecontroller.getRemoteName(),
					remotecontroller.getRemoteId(),
					remotecontroller.getRemoteBrand(),
					remotecontroller.getRemoteFrequency(),
					remotecontroller.getRemotespeed()
			);
		}
	}

	/**
	 * Starts one HTTP request per key, each on its own object but sharing one counting listener.
	 * The counter is reset first so results are counted against this batch only. An empty key list
	 * starts no request, so the save in the listener is never reached.
	 */
	private void reportRemoteControllerKeyToServer() {
		if (remotecontroller != null) {
			if (remotecontroller.getRemoteKeyList() != null) {
				updatekeynumber = 0;
				for (RemoteControllerKey key : remotecontroller.getRemoteKeyList()) {
					HTTPUpdateRemoteControllerKey  httpupdateremotecontrollerkey = new HTTPUpdateRemoteControllerKey(RemoteControllerAddNew3Activity.this);
					httpupdateremotecontrollerkey.setHTTPUpdateRemoteControllerKeyListener(updateremotecontrollerkeylistener);
					httpupdateremotecontrollerkey.startHTTPUpdateRemoteControllerKey(
							key.getDeviceMac(),
							key.getRemoteOrder(),
							key.getKeyOrder(),
							key.getKeyName(),
							key.getKeyImage(),
							key.getKeyType(),
							key.getKeyValue()
					);
				}
			}
		}
	}
	 //=========================================================
	 //回调函数
	 //=========================================================
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Both request codes close this screen whatever resultCode says; 0x87 is the code used
		 // when starting the waiting screen from onClick.
		 if(requestCode == 0x85){
			 finish();
		 }else if(requestCode == 0x87){
			 finish();
		 }
	 }

	// =========================================================
	// UI
	// =========================================================
	private ImageButton backbtn;
	private Button nextbtn;
	private EditText nameedit;
	private RelativeLayout brandlayout;
	/**
	 * Its selected position is the brand number written to remotecontroller.
	 */
	private Spinner brandspinner;
	private RelativeLayout frequencylayout;
	private RadioGroup frequencygroup;
	/**
	 * Their checked state follows the stored frequency through onCheckedChanged and
	 * initRemoteDataToUI.
	 */
	private RadioButton frequency1radio, frequency2radio, frequency3radio, frequency4radio;
	private RelativeLayout speedlayout;
	/**
	 * Only one group is shown per brand; each maps its three buttons to speed 1, 2 and 3.
	 */
	private RadioGroup speed1group, speed2group, speed3group, speed4group;
	private RadioButton speed11radio, speed12radio, speed13radio;
	private RadioButton speed21radio, speed22radio, speed23radio;
	private RadioButton speed31radio, speed32radio, speed33radio;
	private RadioButton speed41radio, speed42radio, speed43radio;
	/**
	 * Code panel; id9layout and id10layout wrap bars 9 and 10, which are shown only for brands 53
	 * and 54.
	 */
	private RelativeLayout idlayout;
	private RelativeLayout id9layout;
	private RelativeLayout id10layout;
	/**
	 * Bar n edits slot n-1 of basecode or basecode2, depending on the brand.
	 */
	private SeekBar idencoding1, idencoding2, idencoding3, idencoding4, idencoding5, idencoding6, idencoding7, idencoding8, idencoding9, idencoding10;
	private ArrayList<String> brandarraylist;
	private String brandlist[];
	private ImageView ivRemoteController;
	// =========================================================
	// DATA
	// =========================================================
	private SystemManager sysManager;
	/**
	 * Opened and closed around each use rather than kept open for the screen's lifetime.
	 */
	private Database mdatabase;
	//基站信息
	private String devicemac ;
	/**
	 * Device fields filled by getLocalDatabase; they stay null or 0 if the device row is not
	 * found.
	 */
	private String devicename ;
	private int devicetype ;
	private int deviceproject ;
	private String deviceip ;
	private int deviceonline ;
	private int devicestatus ;
	private int devicerssi ;
	//遥控器
	private RemoteController remotecontroller;
	/**
	 * Keys loaded for the edited remote; in add mode getRemoteKey builds a separate list instead.
	 */
	private ArrayList<RemoteControllerKey> remotekeylist;
	/**
	 * Order of the remote being edited, read from the intent and used to match its database rows.
	 */
	private int currentremoteorder;
	/**
	 * Highest remote order the device already has. A new remote is given this plus one; for
	 * example, 4 makes the new order 5.
	 */
	private int maxremoteorder = 0;
}
