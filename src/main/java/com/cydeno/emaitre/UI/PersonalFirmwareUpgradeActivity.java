/*
 * Lists the devices that can take a firmware update, lets the user start an upgrade on one of
 * them, and reports its progress through dialogs. onCreate fills the list, binds the TCP service
 * and registers a broadcast receiver. The adapter's upgrade callback stores the chosen row's type,
 * project, mac and ip in fields and, once confirmed, sends command 259 through the bound service.
 * Status broadcasts for that mac drive firmwareUpgradeStatusChange, which replaces the waiting
 * dialog with a result dialog. Report broadcasts rebuild the list, and onDestroy releases the
 * binding and the receiver.
 */
package com.cydeno.emaitre.UI;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cydeno.emaitre.Adapter.FirmwareUpdateListAdapter;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.FirmwareUpdateListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Interface.TCPServiceListener;
import com.cydeno.emaitre.Model.BuildDeviceList;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.TCP.TCPPackageParse;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalFirmwareUpgradeActivity extends BaseUI implements View.OnClickListener
{
	private ImageButton backbtn;
	private ListView devicelistview;
	private BuildDeviceList builddata;
	private ArrayList<HashMap<String, Object>> devicedata;
	private FirmwareUpdateListAdapter adapter;
	/**
	 * Set by OnFirmwareUpgradeClickListener when a row's upgrade button is tapped; the receiver
	 * compares each incoming status mac against it, so status reports from other devices are
	 * dropped.
	 */
	private String upgradedevicemac;
	private String upgradedeviceip;
	private int upgradedevicetype;
	private int upgradedeviceproject;
	private Database mdatabase;
	private SystemManager sysManager;
	/**
	 * Created only after the user confirms an upgrade and not shown until status 1 arrives; it
	 * stays null before that, so every status branch checks it for null.
	 */
	private CustomDialog upgradewaitdialog;
	/**
	 * Set by status 1 and cleared by status 4, so status 4 only counts when it follows status 1;
	 * the success dialog and follow-up commands then run once per upgrade.
	 */
	private boolean upgradeflag=false;
	private RelativeLayout messagelayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_firmware_upgrade);
		
		StatusBarUtil.transparentStatusBar(this);
        
		// initView must run before initBroadcastReceiver because a report broadcast calls
		// refreshListView, which uses messagelayout and devicelistview.
		this.initDatabase();		
		this.initSystemManager();
        this.initView();     
        this.initTCPService();
        this.initBroadcastReceiver();
	}
	
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the bindService and registerReceiver calls in onCreate; each resource is
        // released once here.
        this.unbindService(this.firmwarebindserviceconn);
        this.unregisterReceiver(this.monitorReceiveBroadcastReceiver);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.personal_firmware_upgrade_back_btn:
            {
                this.finish();
                break;
            }            
        }
    }
    
    private void initView()
    {
    	backbtn = (ImageButton)this.findViewById(R.id.personal_firmware_upgrade_back_btn);
    	if(this.backbtn!=null)
    	{
    		backbtn.setOnClickListener(this);
    	}
    	messagelayout = (RelativeLayout)this.findViewById(R.id.personal_firmware_upgrade_message_layout);
    	devicelistview = (ListView)this.findViewById(R.id.personal_firmware_upgrade_list);
    	// Fills the list at startup; later fills come only from report broadcasts.
    	this.refreshListView();
    }
    
    private void initDatabase()
    {
        mdatabase = new Database(this);
    }
    
    private void initSystemManager()
    {
    	sysManager = new SystemManager(this);
    }
    
    private void initTCPService()
    {
    	Intent intent = new Intent(this,TCPBindService.class);
        // BIND_AUTO_CREATE starts the service if needed, but the connection is asynchronous, so
        // firmwarebindservice stays null until onServiceConnected runs; every send checks it
        // first.
        this.bindService(intent, this.firmwarebindserviceconn, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Null until the service connects; both command-sending paths skip silently while it is null.
     */
    private TCPBindService firmwarebindservice = null;
    private ServiceConnection firmwarebindserviceconn = new ServiceConnection() 
    {
        @Override
        public void onServiceDisconnected(ComponentName name) 
        {
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) 
        {
            TCPBindService.TCPBinderService binderservice = (TCPBindService.TCPBinderService)service;
            PersonalFirmwareUpgradeActivity.this.firmwarebindservice = binderservice.getService();
            // The listener's callbacks are empty, so TCP replies are ignored here; upgrade
            // progress reaches this screen only through the broadcasts registered below.
            PersonalFirmwareUpgradeActivity.this.firmwarebindservice.setTCPServiceListener(tcpserverlistener);
        }
    };
    
    private void initBroadcastReceiver()
    {
    	IntentFilter filter = new IntentFilter();
    	// These action strings must match the ones the broadcaster uses, or onReceive is never
    	// called.
    	filter.addAction("udp_monitor_receive_upgrade_status");	
    	filter.addAction("udp_monitor_receive_report_information");	
    	this.registerReceiver(this.monitorReceiveBroadcastReceiver, filter);
    }
    
    private BroadcastReceiver monitorReceiveBroadcastReceiver = new BroadcastReceiver() 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            if(intent.getAction()!=null)
            {
                if(intent.getAction().equals("udp_monitor_receive_upgrade_status"))
                {
                	MainDefine.DEBUG_PRINTLN("-->In DeviceBasicSettingActivity receive Broadcast.");
                    String iprevice = intent.getStringExtra("udp_monitor_receive_ip");
                    byte[] devicetypereceive = intent.getByteArrayExtra("udp_monitor_receive_device_type");
                    byte[] devicemacreceive = intent.getByteArrayExtra("udp_monitor_receive_device_mac");
                    // Missing extras default command and length to 0, so such intents fail the
                    // filter below.
                    int command = intent.getIntExtra("udp_monitor_receive_device_command",0);
                    int datalength = intent.getIntExtra("udp_monitor_receive_device_data_length",0);
                    byte[] data = intent.getByteArrayExtra("udp_monitor_receive_device_data");
                    
                    // Only handle upgrade status reports (command 0x2160) from the device being upgraded
                    if(DataManager.compareByteArray(DataManager.stringMacToByte(upgradedevicemac), devicemacreceive)==true&&command==8544&&datalength>0)
                    {
                    	MainDefine.DEBUG_PRINTLN("-->Firmware upgrade handler.");
                    	// The positive datalength check comes before this call, which reads
                    	// data[0] as the status code.
                    	firmwareUpgradeStatusChange(data);
                    }
                }
                else if(intent.getAction().equals("udp_monitor_receive_report_information"))
                {
                	MainDefine.DEBUG_PRINTLN("-->in BroadcastReceiver report firmware version.");
                	// Each report rebuilds the device list from scratch, so newly reported
                	// firmware versions appear.
                	refreshListView();
                }
            }
        }
    };
    
    private void refreshListView()
    {
    	// A new BuildDeviceList is created on every refresh; the message layout is only ever
    	// hidden here and never made visible again.
    	builddata = new BuildDeviceList(PersonalFirmwareUpgradeActivity.this);
        devicedata = builddata.getFirmwareUpdateDeviceList();
        if(builddata.getFirmwareUpdate()==true)
		{
			messagelayout.setVisibility(View.GONE);
		}
        // With no rows the adapter is cleared, so stale rows from an earlier refresh do not
        // remain.
        if(devicedata.size()>0)
    	{
    		adapter = new FirmwareUpdateListAdapter(this,devicedata);
    		// The listener receives a row position that indexes devicedata, which is replaced
    		// together with the adapter, so positions and data stay in step.
    		adapter.setFirmwareUpdateListener(firmwareupdatelistener);
    		devicelistview.setAdapter(adapter);
    	}
    	else
    	{
    		devicelistview.setAdapter(null);
    	}
    }
    
    // data[0]: 0 failed, 1 upgrading, 3 disconnected, 4 finished
    private void firmwareUpgradeStatusChange(byte[] data)
    {
    	// Status 0: the wait dialog closes and a failure dialog opens; upgradeflag stays as it
    	// was.
    	if (data[0] == 0x00)
        {
            if(upgradewaitdialog!=null)
            {
            	upgradewaitdialog.dismiss();
            }
        	
            CustomDialog dialog = new CustomDialog(PersonalFirmwareUpgradeActivity.this);
            dialog.setTitle(R.string.device_advanced_upgrade_dialog_title);
            dialog.setMessage(R.string.device_advanced_upgrade_dialog_failed_message);
            dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
            {
				@Override
				public void onClick(CustomDialog customdialog)
				{
					customdialog.dismiss();
				}           	
            });
			dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        else if(data[0] == 0x01)
        {
        	// Marks the upgrade as running so a later status 4 is accepted.
        	upgradeflag = true;
        	if(upgradewaitdialog!=null)
        	{
        		upgradewaitdialog.setTitle(R.string.device_advanced_upgrade_dialog_title);
        		// The dialog created at confirmation is switched to a progress style and shown
        		// here; if the user never confirmed an upgrade it is null and nothing is shown.
        		upgradewaitdialog.setWaitProgressBar();
        		upgradewaitdialog.setMessage(R.string.device_advanced_upgrade_dialog_waiting_message);
        		upgradewaitdialog.setCanceledOnTouchOutside(false);
        		upgradewaitdialog.show();
        	}
        }
        else if(data[0] == 0x02)
        {
        	
        }
        else if(data[0] == 0x03)
        {
        	// Status 3: handled like status 0 but shows the disconnect message.
        	if(upgradewaitdialog!=null)
            {
            	upgradewaitdialog.dismiss();
            }
        	
            CustomDialog dialog = new CustomDialog(PersonalFirmwareUpgradeActivity.this);
            dialog.setTitle(R.string.device_advanced_upgrade_dialog_title);
            dialog.setMessage(R.string.device_advanced_upgrade_dialog_disconnect_message);
            dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
            {
				@Override
				public void onClick(CustomDialog customdialog)
				{
					customdialog.dismiss();
				}           	
            });
			dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        else if(data[0]==0x04&&upgradeflag==true)
        {
        	upgradeflag = false;
        	if(upgradewaitdialog!=null)
        	{
        		upgradewaitdialog.dismiss();
        	}
        	
            CustomDialog dialog1 = new CustomDialog(PersonalFirmwareUpgradeActivity.this);
            dialog1.setTitle(R.string.device_advanced_upgrade_dialog_title);
            dialog1.setMessage(R.string.device_advanced_upgrade_dialog_success_message);
            dialog1.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
            {
				@Override
				public void onClick(CustomDialog customdialog)
				{
					customdialog.dismiss();
				}           	
            });
        	dialog1.setCanceledOnTouchOutside(false);
            dialog1.show();
		    
        	// After success, commands 1031 and 262 go to the same device's type, project and mac;
        	// 262 also carries the server domain currently stored by SystemManager.
        	if(firmwarebindservice!=null)
        	{
			    SendControlCommand controlcommand = new SendControlCommand(this,upgradedevicetype,upgradedeviceproject,upgradedevicemac,firmwarebindservice);
			    controlcommand.startSendControlCommand(1031, 3);
			    controlcommand.startSendControlCommandDomain(262,sysManager.getSharedCurrentServerDomain(),3);
        	}
	    }
    }
    
    private FirmwareUpdateListener firmwareupdatelistener = new FirmwareUpdateListener()
    {
		@Override
		public void OnFirmwareUpgradeClickListener(int device)
		{
			// The casts expect Integer values for type, project and online and String values for
			// mac and ip in each row map; another type throws ClassCastException.
			upgradedevicetype = (int)devicedata.get(device).get("type");
			upgradedeviceproject = (int)devicedata.get(device).get("project");
			upgradedevicemac = (String)devicedata.get(device).get("mac");
			upgradedeviceip = (String)devicedata.get(device).get("ip");
			int online = (int)devicedata.get(device).get("online");
			
			final CustomDialog dialog = new CustomDialog(PersonalFirmwareUpgradeActivity.this);
	        dialog.setTitle(R.string.custom_dialog_warn_title_text);
	        // Only online values 1 or 3 offer the upgrade with OK and Cancel; any other value
	        // shows the remote message with OK only and sends nothing.
	        if(online==1||online==3)
	        {
		        dialog.setMessage(R.string.device_advanced_upgrade_dialog_message);
			    dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
		        {
					@Override
					public void onClick(CustomDialog customdialog)
					{
						customdialog.dismiss();
				        // A fresh wait dialog replaces any earlier one but is not shown yet;
				        // status 1 shows it.
				        upgradewaitdialog = new CustomDialog(PersonalFirmwareUpgradeActivity.this);
				        if(firmwarebindservice!=null)
					    {
				        	SendControlCommand controlcommand = new SendControlCommand(PersonalFirmwareUpgradeActivity.this,upgradedevicetype,upgradedeviceproject,upgradedevicemac,firmwarebindservice);
					        // Sends command 259 to the selected device; nothing is sent if the
					        // service has not yet connected.
					        controlcommand.startSendControlCommand(259, 3);
					    }
					}        	
		        });
		        dialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener()
		        {
					@Override
					public void onClick(CustomDialog customdialog)
					{
						customdialog.dismiss();
					}        	
		        });
	        }
	        else
	        {
	        	dialog.setMessage(R.string.device_advanced_upgrade_remote_dialog_message);
			    dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
		        {
					@Override
					public void onClick(CustomDialog customdialog)
					{
						customdialog.dismiss();
					}        	
		        });
	        }
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.show();
		}    	
    };
    
    /**
     * Both callbacks are empty, so TCP data and timeouts have no effect on this screen.
     */
    private TCPServiceListener tcpserverlistener = new TCPServiceListener()
    {
		@Override
		public void TCPReceiveData(TCPPackageParse tcpparse)
		{
		}

		@Override
		public void TCPReceiveTimeout()
		{
		}    	
    };
}
