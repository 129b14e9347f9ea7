/*
 * Turns parsed UDP packages from gateway main units and RF converter devices into updates of their
 * stored database rows, and turns remote-control packages into RemoteController objects. Each
 * update method follows the same path. It rejects a package the parser flags as bad, renders the
 * six-byte source MAC as a colon-separated string, and opens the Database. It then finds the
 * device row by that MAC, merges the reachability state into the row's online column, decodes a
 * fixed-length payload, and writes the values to smart_gateway_device or rf_converter_device keyed
 * by mac. Device kind comes from two bytes: deviceType[1] must be 1, and deviceType[0] picks the
 * main unit (1) or an RF converter (5 to 9).
 */
package com.cydeno.emaitre.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.UDP.UDPPackageParse;

public class ReceiveDataManager {
	/**
	 * Created once in the constructor and shared by every update method. Each update method opens
	 * and closes it around a single package rather than holding it open between calls.
	 */
	private Database mdatabase;
	private Context mcontext;
	
	/**
	 * Builds the Database helper from the given context; the update methods make their own open
	 * and close calls on it.
	 */
	public ReceiveDataManager(Context con) {
		mcontext = con;
		mdatabase = new Database(mcontext);
	}
	
	/**
	 * Needs at least six bytes, and a shorter array throws ArrayIndexOutOfBoundsException. Each
	 * byte is converted by DataManager.byteToStrHex and the six results are joined with colons.
	 * The resulting string is used both to look up rows and to update them through the mac column.
	 */
	private String getStringMac(byte[] macbuf) {
		String sourceMac = DataManager.byteToStrHex(macbuf[0]) + ":" 
	                  	+DataManager.byteToStrHex(macbuf[1]) + ":"
	                  	+DataManager.byteToStrHex(macbuf[2]) + ":"
	                    +DataManager.byteToStrHex(macbuf[3]) + ":"
	                    +DataManager.byteToStrHex(macbuf[4]) + ":"
	                    +DataManager.byteToStrHex(macbuf[5]); 

		return sourceMac;
	}


    /**
     * Handles a scan reply. Returns true only when the device row exists, the type is the main
     * unit or an RF converter, and the payload has the length that type expects (55 or 37 bytes);
     * otherwise nothing is written and it returns false. A non-empty sourceAddress is stored as
     * the device ip and counts as a local sighting.
     */
    public boolean updateScanDataToDatabase(String sourceAddress, UDPPackageParse udpParse) {
    	// Checked before the database is opened, so a bad package costs no query.
    	if(udpParse.isBadPackage()) {
    		MainDefine.DEBUG_PRINTLN("->In updateScanDataToDatabase Receive Bad UDP Package!");
    		return false;
    	}
    	
    	byte[] deviceType = udpParse.getDeviceType();
        byte[] sourceMac  = udpParse.getSourceMac();;
        int dataLen       = udpParse.getDataLength();
        byte[] data       = udpParse.getPackageData();
        
        String sourceMacStr = getStringMac(sourceMac); 
        Cursor cursor;
        
        boolean updateFlag = false;
        
        // Must come before the query; the matching close is at the end of the method.
        mdatabase.open();

        cursor = mdatabase.queryByMacUnionTable(sourceMacStr);
        // A null or empty cursor skips all decoding, so a package from a device with no stored row
        // only produces the log line below and a false result.
        if(cursor != null && cursor.moveToFirst()) {
        	int onlineStatus;
        	// The stored online state is read first because the new state is merged with it
        	// instead of replacing it.
        	int row = cursor.getInt(cursor.getColumnIndex("online"));
        	onlineStatus = row;
        	// One ContentValues collects every column for a single updateData call, so the online
        	// state and the payload fields land in the same write.
        	ContentValues updateValues = new ContentValues();
        	// Any other category byte leaves updateValues unused and the method returns false.
        	if(deviceType[1] == 1) {
        		//网关设备
        		if(deviceType[0] == 1) {
        			//主控
        			if((sourceAddress != null) && (!sourceAddress.equals(""))) {
        				// With a source address the package counts as local. A row at 2 or 3
        				// becomes 3, and any other value, such as 0 or 1, becomes 1. For example,
        				// a row at 2 that then answers from a local address moves to 3.
        				updateValues.put("ip", sourceAddress);
        				
        				if((onlineStatus == 2) || (onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
            				updateValues.put("online", (byte) 1);
        				}		
        			} else {
        				/* 无来源地址：远程在线(2)，已本地在线则为两者在线(3) */
        				if((onlineStatus == 1) ||
        					(onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
        					updateValues.put("online", (byte) 2);
        				}		
        			}
        			// The length test comes after the online state is computed. A wrongly sized
        			// package therefore discards that state too and leaves the row untouched, and
        			// the cursor is closed before the early return.
        			if(dataLen != 55) {
        				cursor.close();
                		MainDefine.DEBUG_PRINTLN("->In updateScanDataToDatabase format error!");
        				return false;
        			}
        			// Masking with 0xFF reads each byte as 0 to 255, so a byte 0xFF gives 255
        			// rather than -1. Byte 0 of the payload is not read.
        			int majorVer = data[1] & 0x000000FF;
        			int minorVer = data[2] & 0x000000FF;
        			int patchVer = data[3] & 0x000000FF;
        			
        			String firmwareVersion = ""+(majorVer)+"."+(minorVer)+"."+(patchVer);
        			// Weights the parts by 100, 10 and 1, so version 1.2.3 gives the code 123
        			// alongside the string "1.2.3".
        			int versionCodeValue = majorVer*100 + minorVer*10 + patchVer*1;
        			
        			int hardVer = (int)data[4];
        			
		            // The SSID fills the 32 bytes at offsets 5 through 36 and is turned into text
		            // by DataManager.bytesToString.
		            byte[] Ssid = new byte[32];
		            System.arraycopy(data, 5, Ssid, 0, 32);  
		            
		            byte wifiChannel = data[37];
		            byte wifiPower = data[38];
		            String wanIpAddress = ""+(data[39] & 0x000000FF)+"."+
		            		                 (data[40] & 0x000000FF)+"."+
		            		                 (data[41] & 0x000000FF)+"."+
		            		                 (data[42] & 0x000000FF);
		            String wanIpGateway = ""+(data[43] & 0x000000FF)+"."+
		            		                 (data[44] & 0x000000FF)+"."+
		            		                 (data[45] & 0x000000FF)+"."+
		            		                 (data[46] & 0x000000FF);
		            String wanIpMask    = ""+(data[47] & 0x000000FF)+"."+
		            		                 (data[48] & 0x000000FF)+"."+
		            		                 (data[49] & 0x000000FF)+"."+
		            		                 (data[50] & 0x000000FF);
		            // The last four bytes, at offsets 51 to 54, carry the WAN and LAN1 plug
		            // states, the security alarm and the alarm delay. They bring the payload to
		            // exactly 55 bytes.
		            byte wanPlugStatus = data[51];
		            byte lan1PlugStatus = data[52];
		            byte securityAlarm  = data[53];
		            byte alarmDelay  = data[54];
		            
		            updateValues.put("software_version", firmwareVersion);
		            updateValues.put("version_code", versionCodeValue);
		            updateValues.put("wifi_ssid", DataManager.bytesToString(Ssid));
		            // The same SSID text is written to both wifi_ssid and rssid.
		            updateValues.put("rssid", DataManager.bytesToString(Ssid));
		            updateValues.put("wifi_channel", wifiChannel);
		            updateValues.put("wifi_power", wifiPower);
		            updateValues.put("wan_ip", wanIpAddress);
		            updateValues.put("wan_gateway", wanIpGateway);
		            updateValues.put("wan_netmask", wanIpMask);
		            updateValues.put("wan_status", wanPlugStatus);
		            updateValues.put("lan1_status", lan1PlugStatus);
		            updateValues.put("security_alarm", securityAlarm);
		            updateValues.put("alarm_delay", alarmDelay);
		            // updateFlag is set to true after this call without checking how many rows it
		            // changed.
		            mdatabase.updateData("smart_gateway_device", updateValues, "mac", sourceMacStr);				    		            	
		            updateFlag = true;
        		} else if ((deviceType[0] == 5) ||
        			(deviceType[0] == 6) || 
        			(deviceType[0] == 7) ||
        			(deviceType[0] == 8) ||
        			(deviceType[0] == 9)) {
        			//以太网射频转换器
        			if((sourceAddress != null) && (!sourceAddress.equals(""))) {
        				// RF converters use the same merge of ip and online state as the main unit
        				// branch above.
        				updateValues.put("ip", sourceAddress);
        				
        				if((onlineStatus == 2) || (onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
            				updateValues.put("online", (byte) 1);
        				}		
        			} else {
        				/* 无来源地址：远程在线(2)，已本地在线则为两者在线(3) */
        				if((onlineStatus == 1) ||
        					(onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
        					updateValues.put("online", (byte) 2);
        				}		
        			}
        			// An RF converter scan reply must be 37 bytes: the version at offsets 1 to 3,
        			// one byte at offset 4, and the 32-byte SSID at offsets 5 to 36.
        			if(dataLen != 37) {
        				cursor.close();
                		MainDefine.DEBUG_PRINTLN("->In updateScanDataToDatabase format error!");
        				return false;
        			}
        			int majorVer = data[1] & 0x000000FF;
        			int minorVer = data[2] & 0x000000FF;
        			int patchVer = data[3] & 0x000000FF;
        			String firmwareVersion = ""+(majorVer)+"."+(minorVer)+"."+(patchVer);
        			int versionCodeValue = majorVer*100 + minorVer*10 + patchVer*1;
        			byte hardVer = data[4];
		            byte[] Ssid = new byte[32];
		            System.arraycopy(data, 5, Ssid, 0, 32);  
		            updateValues.put("software_version", firmwareVersion);
		            updateValues.put("version_code", versionCodeValue);
        			// The byte read at offset 4 is stored in the rssi column as a signed byte
        			// value.
        			updateValues.put("rssi", hardVer);
        			updateValues.put("rssid", DataManager.bytesToString(Ssid));
		            mdatabase.updateData("rf_converter_device", updateValues, "mac", sourceMacStr);
		            updateFlag = true;
        		} 		
        	}
        } else {
        	// Only this method and updateAllInformationToDatabase log an unknown MAC; the other
        	// update methods return false without a log line.
        	MainDefine.DEBUG_PRINTLN("->In ReceiveDataManager updateScanDataToDatabase not find device mac="+sourceMacStr);
        }
        // Closes the cursor on every path that reaches here, including one that returned no rows.
        if(cursor != null) cursor.close();
        
        mdatabase.close();
        return updateFlag;
	}

    
    /**
     * Handles a status package from the gateway main unit only; RF converter types fall through
     * and return false. The payload must be exactly two bytes, which are written together with the
     * merged online state.
     */
    public boolean updateAllStatusToDatabase(String sourceAddress, UDPPackageParse udpParse) {
    	if(udpParse.isBadPackage()) {
    		MainDefine.DEBUG_PRINTLN("->In updateAllStatusToDatabase Receive Bad UDP Package!");
    		return false;
    	}
    	
    	byte[] deviceType = udpParse.getDeviceType();
        byte[] sourceMac  = udpParse.getSourceMac();;
        int dataLen       = udpParse.getDataLength();
        byte[] data       = udpParse.getPackageData();
        
        String sourceMacStr = getStringMac(sourceMac); 
        Cursor cursor;
        
        boolean updateFlag = false;
        
        mdatabase.open();

        cursor = mdatabase.queryByMacUnionTable(sourceMacStr);
        if(cursor != null && cursor.moveToFirst()) {
        	int onlineStatus;
        	int row = cursor.getInt(cursor.getColumnIndex("online"));
        	onlineStatus = row;
        	ContentValues updateValues = new ContentValues();
        	if(deviceType[1] == 1) {
        		//网关设备
        		if(deviceType[0] == 1) {
        			//主控
        			if((sourceAddress != null) && (!sourceAddress.equals(""))) {
        				updateValues.put("ip", sourceAddress);
        				
        				if((onlineStatus == 2) || (onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
            				updateValues.put("online", (byte) 1);
        				}		
        			} else {
        				/* 无来源地址：远程在线(2)，已本地在线则为两者在线(3) */
        				if((onlineStatus == 1) ||
        					(onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
        					updateValues.put("online", (byte) 2);
        				}		
        			}
        			
        			// Checked after the online state is built; a mismatched length returns false
        			// with no write.
        			if(dataLen != 2) {
                		MainDefine.DEBUG_PRINTLN("->In updateAllStatusToDatabase format error!");
        				cursor.close();
        				return false;
        			}

		            // Byte 0 is the WAN plug state and byte 1 the LAN1 plug state; both are stored
		            // unchanged as signed bytes.
		            byte wanPlugStatus  = data[0];
		            byte lan1PlugStatus = data[1];
		            
		            updateValues.put("wan_status", wanPlugStatus);
		            updateValues.put("lan1_status", lan1PlugStatus); 
		            mdatabase.updateData("smart_gateway_device", updateValues, "mac", sourceMacStr);				    		            	
		            updateFlag = true;
        		}       		
        	}
        }
        
        if(cursor != null) cursor.close();
        mdatabase.close();
		return updateFlag;    	
	}

    /**
     * Handles a full information package. For the main unit, the 50-byte layout matches the scan
     * reply without its leading byte and without its four trailing status bytes. For an RF
     * converter, the 49-byte layout places the SSID, signal byte and version at different offsets.
     */
    public boolean updateAllInformationToDatabase(String sourceAddress, UDPPackageParse udpParse) {
    	if(udpParse.isBadPackage()) {
    		MainDefine.DEBUG_PRINTLN("->In updateAllInformationToDatabase Receive Bad UDP Package!");
    		return false;
    	}
    	
    	byte[] deviceType = udpParse.getDeviceType();
        byte[] sourceMac  = udpParse.getSourceMac();;
        int dataLen       = udpParse.getDataLength();
        byte[] data       = udpParse.getPackageData();
        
        String sourceMacStr = getStringMac(sourceMac); 
        Cursor cursor;
        
        boolean updateFlag = false;
        
        mdatabase.open();

        cursor = mdatabase.queryByMacUnionTable(sourceMacStr);
        if(cursor != null && cursor.moveToFirst()) {
        	int onlineStatus;
        	int row = cursor.getInt(cursor.getColumnIndex("online"));
        	onlineStatus = row;
        	ContentValues updateValues = new ContentValues();
        	if(deviceType[1] == 1) {
        		//网关设备
        		if(deviceType[0] == 1) {
        			//主控
        			if((sourceAddress != null) && (!sourceAddress.equals(""))) {
        				updateValues.put("ip", sourceAddress);
        				
        				if((onlineStatus == 2) || (onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
            				updateValues.put("online", (byte) 1);
        				}		
        			} else {
        				/* 无来源地址：远程在线(2)，已本地在线则为两者在线(3) */
        				if((onlineStatus == 1) ||
        					(onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
        					updateValues.put("online", (byte) 2);
        				}		
        			}
        			
        			// Offsets here are the scan offsets minus one: version at 0 to 2, one byte at
        			// 3, SSID at 4 to 35, channel at 36 and power at 37, then three four-byte
        			// addresses ending at 49.
        			if(dataLen != 50) {
        				cursor.close();
                		MainDefine.DEBUG_PRINTLN("->In updateAllInformationToDatabase format error!");
        				return false;
        			}
        			// Same unsigned read as in the scan reply; bytes 03 00 01 give "3.0.1" and the
        			// code 301.
        			int majorVer = data[0] & 0x000000FF;
        			int minorVer = data[1] & 0x000000FF;
        			int patchVer = data[2] & 0x000000FF;
        			
        			String firmwareVersion = ""+(majorVer)+"."+(minorVer)+"."+(patchVer);
        			int versionCodeValue = majorVer*100 + minorVer*10 + patchVer*1;
        			
        			int hardVer = (int)data[3];
        			
		            byte[] Ssid = new byte[32];
		            System.arraycopy(data, 4, Ssid, 0, 32);  
		            
		            byte wifiChannel = data[36];
		            byte wifiPower = data[37];
		            String wanIpAddress = ""+(data[38] & 0x000000FF)+"."+
		            		                 (data[39] & 0x000000FF)+"."+
		            		                 (data[40] & 0x000000FF)+"."+
		            		                 (data[41] & 0x000000FF);
		            String wanIpGateway = ""+(data[42] & 0x000000FF)+"."+
		            		                 (data[43] & 0x000000FF)+"."+
		            		                 (data[44] & 0x000000FF)+"."+
		            		                 (data[45] & 0x000000FF);
		            String wanIpMask    = ""+(data[46] & 0x000000FF)+"."+
		            		                 (data[47] & 0x000000FF)+"."+
		            		                 (data[48] & 0x000000FF)+"."+
		            		                 (data[49] & 0x000000FF);
		            updateValues.put("software_version", firmwareVersion);
		            updateValues.put("version_code", versionCodeValue);
		            updateValues.put("wifi_ssid", DataManager.bytesToString(Ssid));
		            updateValues.put("rssid", DataManager.bytesToString(Ssid));
		            updateValues.put("wifi_channel", wifiChannel);
		            updateValues.put("wifi_power", wifiPower);
		            updateValues.put("wan_ip", wanIpAddress);
		            updateValues.put("wan_gateway", wanIpGateway);
		            updateValues.put("wan_netmask", wanIpMask);
		 
		            mdatabase.updateData("smart_gateway_device", updateValues, "mac", sourceMacStr);				    		            	
		            updateFlag = true;
        		} else if ((deviceType[0] == 5) ||
            			(deviceType[0] == 6) || 
            			(deviceType[0] == 7) ||
            			(deviceType[0] == 8) ||
            			(deviceType[0] == 9)) {
        			//以太网射频转换器
        			if((sourceAddress != null) && (!sourceAddress.equals(""))) {
        				updateValues.put("ip", sourceAddress);
        				
        				if((onlineStatus == 2) || (onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
            				updateValues.put("online", (byte) 1);
        				}		
        			} else {
        				/* 无来源地址：远程在线(2)，已本地在线则为两者在线(3) */
        				if((onlineStatus == 1) ||
        					(onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
        					updateValues.put("online", (byte) 2);
        				}		
        			}
        			// RF converter layout: bytes 0 to 12 are not read, the SSID is at 13 to 44,
        			// signal strength at 45 and the three version parts at 46 to 48. That is why
        			// the length must be 49.
        			if(dataLen != 49) {
        				cursor.close();
                		MainDefine.DEBUG_PRINTLN("->In updateAllInformationToDatabase format error!");
        				return false;
        			}
		            byte[] Ssid = new byte[32];
		            System.arraycopy(data, 13, Ssid, 0, 32);  
		            // Stored as a signed byte, so 0xC4 is written as -60.
		            byte rssiValue = data[45];
		            int majorVer = data[46] & 0x000000FF;
        			int minorVer = data[47] & 0x000000FF;
        			int patchVer = data[48] & 0x000000FF;
        			String firmwareVersion = ""+(majorVer)+"."+(minorVer)+"."+(patchVer);
        			
        			int versionCodeValue = majorVer*100 + minorVer*10 + patchVer*1;
		            updateValues.put("rssid", DataManager.bytesToString(Ssid));
		            updateValues.put("rssi", rssiValue);
		            updateValues.put("software_version", firmwareVersion);
		            updateValues.put("version_code", versionCodeValue);
		            mdatabase.updateData("rf_converter_device", updateValues, "mac", sourceMacStr);
		            updateFlag = true;
        		} 		
        	}	
        } else {
        	MainDefine.DEBUG_PRINTLN("->In ReceiveDataManager updateAllInformationToDatabase not find device mac="+sourceMacStr);
        }
        if(cursor != null) cursor.close();
        
        mdatabase.close();
        return updateFlag;
	}

    /**
     * Handles a one-byte status package for RF converters. A main unit package matches the first
     * branch, which is empty, so it writes nothing and returns false.
     */
    public boolean updateStatusToDatabase(String sourceAddress, UDPPackageParse udpParse){
    	if(udpParse.isBadPackage()) {
    		MainDefine.DEBUG_PRINTLN("->In updateStatusToDatabase Receive Bad UDP Package!");
    		return false;
    	}
    	
    	byte[] deviceType = udpParse.getDeviceType();
        byte[] sourceMac  = udpParse.getSourceMac();;
        int dataLen       = udpParse.getDataLength();
        byte[] data       = udpParse.getPackageData();
        
        String sourceMacStr = getStringMac(sourceMac); 
        Cursor cursor;
        boolean updateFlag = false;
        
        mdatabase.open();

        cursor = mdatabase.queryByMacUnionTable(sourceMacStr);
        if(cursor != null && cursor.moveToFirst()) {
        	int onlineStatus;
        	int row = cursor.getInt(cursor.getColumnIndex("online"));
        	onlineStatus = row;
        	ContentValues updateValues = new ContentValues();
        	// Only subtypes 5 to 9 produce a write here, and only into rf_converter_device.
        	if(deviceType[1] == 1) {
        		//网关设备
        		if(deviceType[0] == 1) {
        			//主控报文中没有状态
	    		} else if ((deviceType[0] == 5) ||
            			(deviceType[0] == 6) || 
            			(deviceType[0] == 7) ||
            			(deviceType[0] == 8) ||
            			(deviceType[0] == 9)) {
            		//从机设备
        			if((sourceAddress != null) && (!sourceAddress.equals(""))) {
        				updateValues.put("ip", sourceAddress);
        				
        				if((onlineStatus == 2) || (onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
            				updateValues.put("online", (byte) 1);
        				}		
        			} else {
        				/* 无来源地址：远程在线(2)，已本地在线则为两者在线(3) */
        				if((onlineStatus == 1) ||
        					(onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
        					updateValues.put("online", (byte) 2);
        				}		
        			}
        			
        			// A payload of any length other than 1 returns false, and the online state
        			// built above is dropped as well.
        			if(dataLen != 1) {
                		MainDefine.DEBUG_PRINTLN("->In updateStatusToDatabase format error!");
        				cursor.close();
        				return false;
        			}
		            // The single byte is stored in the status column unchanged.
		            byte status = data[0];
		            updateValues.put("status", status);
		            mdatabase.updateData("rf_converter_device", updateValues, "mac", sourceMacStr);
		            updateFlag = true;
        		} 		
        	}
        }
        
        if(cursor != null) cursor.close();
        mdatabase.close();
        return updateFlag;
	}

    /**
     * Looks up the device row and reads its online value, but builds no update. updateFlag is
     * never set, so this method returns false for every package and leaves the database unchanged.
     */
    public boolean updateBatteryEnergyToDatabase(String sourceAddress, UDPPackageParse udpParse) {
    	if(udpParse.isBadPackage()) {
    		MainDefine.DEBUG_PRINTLN("->In updateBatteryEnergyToDatabase Receive Bad UDP Package!");
    		return false;
    	}
    	
    	byte[] deviceType = udpParse.getDeviceType();
        byte[] sourceMac  = udpParse.getSourceMac();;
        int dataLen       = udpParse.getDataLength();
        byte[] data       = udpParse.getPackageData();
        
        String sourceMacStr = getStringMac(sourceMac); 
        Cursor cursor;
        
        boolean updateFlag = false;
        
        mdatabase.open();

        cursor = mdatabase.queryByMacUnionTable(sourceMacStr);
        if(cursor != null && cursor.moveToFirst()) {
        	int onlineStatus;
        	int row = cursor.getInt(cursor.getColumnIndex("online"));
        	onlineStatus = row;
        	ContentValues updateValues = new ContentValues();
        }
        if(cursor != null) cursor.close();
        
        mdatabase.close();
        return updateFlag;
	}

    /**
     * Handles a settings package for the main unit: two bytes, security alarm then alarm delay,
     * written with the merged online state. Other types write nothing and return false.
     */
    public boolean updateSettingToDatabase(String sourceAddress, UDPPackageParse udpParse){
    	if(udpParse.isBadPackage()) {
    		MainDefine.DEBUG_PRINTLN("->In updateSettingToDatabase Receive Bad UDP Package!");
    		return false;
    	}
    	
    	byte[] deviceType = udpParse.getDeviceType();
        byte[] sourceMac  = udpParse.getSourceMac();;
        int dataLen       = udpParse.getDataLength();
        byte[] data       = udpParse.getPackageData();
        
        String sourceMacStr = getStringMac(sourceMac); 
        Cursor cursor;
        
        boolean updateFlag = false;
        
        mdatabase.open();

        cursor = mdatabase.queryByMacUnionTable(sourceMacStr);
        if(cursor != null && cursor.moveToFirst()) {
        	int onlineStatus;
        	int row = cursor.getInt(cursor.getColumnIndex("online"));
        	onlineStatus = row;
        	ContentValues updateValues = new ContentValues();
        	if(deviceType[1] == 1) {
        		//网关设备
        		if(deviceType[0] == 1) {
        			//主控           				
        			if((sourceAddress != null) && (!sourceAddress.equals(""))) {
        				updateValues.put("ip", sourceAddress);
        				
        				if((onlineStatus == 2) || (onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
            				updateValues.put("online", (byte) 1);
        				}		
        			} else {
        				/* 无来源地址：远程在线(2)，已本地在线则为两者在线(3) */
        				if((onlineStatus == 1) ||
        					(onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
        					updateValues.put("online", (byte) 2);
        				}		
        			}
        			
        			if(dataLen != 2) {
                		MainDefine.DEBUG_PRINTLN("->In updateSettingToDatabase format error!");
        				cursor.close();
        				return false;
        			}
		            // Byte 0 goes to security_alarm and byte 1 to alarm_delay, the same columns
		            // the scan reply fills from its offsets 53 and 54.
		            byte securityAlarm = data[0];
		            updateValues.put("security_alarm", securityAlarm);
		            byte alarmDelay = data[1];
		            updateValues.put("alarm_delay", alarmDelay);
		            
		            mdatabase.updateData("smart_gateway_device", updateValues, "mac", sourceMacStr);
		            updateFlag = true;		            
        		} 		
        	}
        }
        if(cursor != null) cursor.close();
        mdatabase.close();
        return updateFlag;
	}

    /**
     * Single-byte form of the settings package that changes only security_alarm, and only for the
     * main unit.
     */
    public boolean updateSecurityAlarmToDatabase(String sourceAddress, UDPPackageParse udpParse) {
    	if(udpParse.isBadPackage()) {
    		MainDefine.DEBUG_PRINTLN("->In updateSecurityAlarmToDatabase Receive Bad UDP Package!");
    		return false;
    	}
    	
    	byte[] deviceType = udpParse.getDeviceType();
        byte[] sourceMac  = udpParse.getSourceMac();;
        int dataLen       = udpParse.getDataLength();
        byte[] data       = udpParse.getPackageData();
        
        String sourceMacStr = getStringMac(sourceMac); 
        Cursor cursor;
        
        boolean updateFlag = false;
        
        // Here the length is checked before the database is opened. A wrongly sized package
        // therefore neither queries nor changes the row, and no online state is merged.
        if(dataLen != 1) {
    		MainDefine.DEBUG_PRINTLN("->In updateSecurityAlarmToDatabase format error!");
    		return false;
     	}

        mdatabase.open();

        cursor = mdatabase.queryByMacUnionTable(sourceMacStr);
        if(cursor != null && cursor.moveToFirst()) {
        	int onlineStatus;
        	int row = cursor.getInt(cursor.getColumnIndex("online"));
        	onlineStatus = row;
        	ContentValues updateValues = new ContentValues();
        	if(deviceType[1] == 1) {
        		//网关设备
        		if(deviceType[0] == 1) {
        			//主控           				
        			if((sourceAddress != null) && (!sourceAddress.equals(""))) {
        				updateValues.put("ip", sourceAddress);
        				
        				if((onlineStatus == 2) || (onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
            				updateValues.put("online", (byte) 1);
        				}		
        			} else {
        				/* 无来源地址：远程在线(2)，已本地在线则为两者在线(3) */
        				if((onlineStatus == 1) ||
        					(onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
        					updateValues.put("online", (byte) 2);
        				}		
        			}
        			
		            // Only data[0] is read, since the length was already fixed at 1 before the
		            // lookup.
		            byte securityAlarm = data[0];
		            updateValues.put("security_alarm", securityAlarm);
		            
		            mdatabase.updateData("smart_gateway_device", updateValues, "mac", sourceMacStr);
		            updateFlag = true;		            
        		} 		
        	}
        }
        if(cursor != null) cursor.close();
        mdatabase.close();
        return updateFlag;
	}
    
    
    /**
     * Same flow as updateSecurityAlarmToDatabase, but the single byte is stored as alarm_delay.
     */
    public boolean updateAlarmDelayToDatabase(String sourceAddress, UDPPackageParse udpParse) {
    	if(udpParse.isBadPackage()) {
    		MainDefine.DEBUG_PRINTLN("->In updateAlarmDelayToDatabase Receive Bad UDP Package!");
    		return false;
    	}
    	
    	byte[] deviceType = udpParse.getDeviceType();
        byte[] sourceMac  = udpParse.getSourceMac();;
        int dataLen       = udpParse.getDataLength();
        byte[] data       = udpParse.getPackageData();
        
        String sourceMacStr = getStringMac(sourceMac); 
        Cursor cursor;
        
        boolean updateFlag = false;
        
        if(dataLen != 1) {
    		MainDefine.DEBUG_PRINTLN("->In updateAlarmDelayToDatabase format error!");
    		return false;
     	}

        mdatabase.open();

        cursor = mdatabase.queryByMacUnionTable(sourceMacStr);
        if(cursor != null && cursor.moveToFirst()) {
        	int onlineStatus;
        	int row = cursor.getInt(cursor.getColumnIndex("online"));
        	onlineStatus = row;
        	ContentValues updateValues = new ContentValues();
        	if(deviceType[1] == 1) {
        		//网关设备
        		if(deviceType[0] == 1) {
        			//主控           				
        			if((sourceAddress != null) && (!sourceAddress.equals(""))) {
        				updateValues.put("ip", sourceAddress);
        				
        				if((onlineStatus == 2) || (onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
            				updateValues.put("online", (byte) 1);
        				}		
        			} else {
        				/* 无来源地址：远程在线(2)，已本地在线则为两者在线(3) */
        				if((onlineStatus == 1) ||
        					(onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
        					updateValues.put("online", (byte) 2);
        				}		
        			}
        			
		            byte alarmDelay = data[0];
		            updateValues.put("alarm_delay", alarmDelay);
		            
		            mdatabase.updateData("smart_gateway_device", updateValues, "mac", sourceMacStr);
		            updateFlag = true;		            
        		} 		
        	}
        }
        if(cursor != null) cursor.close();
        mdatabase.close();
        return updateFlag;
	}
    
    /**
     * Decodes a remote-controller package without touching the database. Returns null for a bad
     * package, for any type other than category 1 with subtype 7, 8 or 9, or for a payload that is
     * not 10 bytes. sourceAddress and the MAC string do not feed into the result.
     */
    public RemoteController getRemoteControllerData(String sourceAddress, UDPPackageParse udpParse) {
    	if(udpParse.isBadPackage()) {
    		MainDefine.DEBUG_PRINTLN("->In getRemoteControllerData Receive Bad UDP Package!");
    		return null;
    	}
    	
    	// Allocated before the checks, so for a rejected package it is discarded and the caller
    	// gets null.
    	RemoteController remoteData = new RemoteController();
    	
    	byte[] deviceType = udpParse.getDeviceType();
    	// Limits decoding to category 1 with subtypes 7, 8 and 9 before any payload field is read.
    	if(!((deviceType[1] == 1) && 
    			((deviceType[0] == 7) || 
    			 (deviceType[0] == 8) ||
    			 (deviceType[0] == 9)))) {
    		return null;
    	}
    	
        byte[] sourceMac  = udpParse.getSourceMac();;
        int dataLen       = udpParse.getDataLength();
        byte[] data       = udpParse.getPackageData();     
        String sourceMacStr = getStringMac(sourceMac); 

        if(deviceType[1] == 1) {
    		//网关设备
    		if((deviceType[0] == 7) || 
    		  (deviceType[0] == 8) ||
    		  (deviceType[0] == 9)) {
			   if(dataLen != 10) {
				   MainDefine.DEBUG_PRINTLN("->In getRemoteControllerData format error!");
				   return null;
			   }
	           // Bytes 0 to 3 form a big-endian id; 00 00 01 02 gives 258. Masking each byte keeps
	           // sign bits out of the higher positions.
	           int remoteId = (data[0]&0xff)<<24 | (data[1]&0xff)<<16 | (data[2]&0xff)<<8 | (data[3]&0xff);
	           int remoteBrand = data[4] & 0xff;
	           // Read without masking, so bytes above 0x7F become negative. This value is passed
	           // to setRemotespeed.
	           int keyId = data[5];
	           // Bytes 6 to 9 form the frequency in the same big-endian way as the id; 00 06 1A 80
	           // gives 400000.
	           int frequency = ((data[6]&0xff)<<24 | (data[7]&0xff)<<16 | (data[8]&0xff)<<8 | (data[9]&0xff));
	           remoteData.setRemoteId(remoteId);
	           remoteData.setRemoteBrand(remoteBrand);
	           remoteData.setRemotespeed(keyId);
	           remoteData.setRemoteFrequency(frequency);
	    	} else {
	    		return null;
	    	}	
        } else {
	   		return null;
	   	}	

    	return remoteData;
	}
    
    /**
     * Decodes a remote-controller key package into a RemoteController that carries a
     * RemoteControllerKey. Subtypes 7 to 9 of category 1 use an 11-byte layout that includes a
     * frequency, and every other type uses a 7-byte layout without one. A bad package or a wrong
     * length returns null.
     */
    public RemoteController getRemoteControllerKeyData(String sourceAddress, UDPPackageParse udpParse) {
    	if(udpParse.isBadPackage()) {
    		MainDefine.DEBUG_PRINTLN("->In getRemoteControllerData Receive Bad UDP Package!");
    		return null;
    	}
    	
    	RemoteController remoteData = new RemoteController();
    	
    	byte[] deviceType = udpParse.getDeviceType();
        byte[] sourceMac  = udpParse.getSourceMac();;
        int dataLen       = udpParse.getDataLength();
        byte[] data       = udpParse.getPackageData();     
        String sourceMacStr = getStringMac(sourceMac); 

        if(deviceType[1] == 1) {
    		//网关设备
    		if((deviceType[0] == 7) || 
    		  (deviceType[0] == 8) ||
    		  (deviceType[0] == 9)) {
			   // The same first ten bytes as in getRemoteControllerData, plus the key byte at
			   // offset 10.
			   if(dataLen != 11) {
				   MainDefine.DEBUG_PRINTLN("->In getRemoteControllerData format error!");
				   return null;
			   }
	           int remoteId = (data[0]&0xff)<<24 | (data[1]&0xff)<<16 | (data[2]&0xff)<<8 | (data[3]&0xff);
	           int remoteBrand = data[4] & 0xff;
	           int keyId = data[5];
	           int frequency = ((data[6]&0xff)<<24 | (data[7]&0xff)<<16 | (data[8]&0xff)<<8 | (data[9]&0xff));
	           // The raw key byte is handed to the RemoteControllerKey constructor.
	           RemoteControllerKey key = new RemoteControllerKey(data[10]);
	           remoteData.setRemoteId(remoteId);
	           remoteData.setRemoteBrand(remoteBrand);
	           remoteData.setRemotespeed(keyId);
	           remoteData.setRemoteFrequency(frequency);
	           remoteData.setRemoteKey(key); 
    	    } else {
		        // Other category 1 subtypes, including the main unit, use a 7-byte layout: a
		        // four-byte id, brand, key id and key byte.
		        if(dataLen != 7) {
					MainDefine.DEBUG_PRINTLN("->In getRemoteControllerData format error!");
					return null;
				}
    	    	int remoteId = (data[0]&0xff)<<24 | (data[1]&0xff)<<16 | (data[2]&0xff)<<8 | (data[3]&0xff);;
    	        // Unlike the 11-byte branch, the brand is not masked here, so a byte 0x80 becomes
    	        // -128 in this branch and 128 in that one.
    	        int remoteBrand = (int)data[4];
    	        int keyId = (int)data[5];
    	        RemoteControllerKey key = new RemoteControllerKey(data[6]);
    	        remoteData.setRemoteId(remoteId);
	            remoteData.setRemoteBrand(remoteBrand);
	            // In this layout the key id is passed to setRemoteFrequency and no speed is set.
	            remoteData.setRemoteFrequency(keyId);	
	            remoteData.setRemoteKey(key);
    	    }
    	} else {
	   	   // Packages whose category byte is not 1 are decoded with the same 7-byte layout as the
	   	   // branch above.
	   	   if(dataLen != 7) {
				MainDefine.DEBUG_PRINTLN("->In getRemoteControllerData format error!");
				return null;
		   }
    	   int remoteId = (data[0]&0xff)<<24 | (data[1]&0xff)<<16 | (data[2]&0xff)<<8 | (data[3]&0xff);;
    	   int remoteBrand = (int)data[4];
    	   int keyId = (int)data[5];
    	   RemoteControllerKey key = new RemoteControllerKey(data[6]);
    	   remoteData.setRemoteId(remoteId);
           remoteData.setRemoteBrand(remoteBrand);
           remoteData.setRemoteFrequency(keyId);	
           remoteData.setRemoteKey(key);   	   	
	    }	

    	return remoteData;
	}
    
    /**
     * Stores a one-byte signal strength for the main unit or an RF converter. The byte is
     * sign-extended to an int, so 0xC4 is stored as -60. The result is true only when updateData
     * reports more than zero changed rows.
     */
    public boolean updateWifiRssiToDatabase(String sourceAddress, UDPPackageParse udpParse) {
    	if(udpParse.isBadPackage()) {
    		MainDefine.DEBUG_PRINTLN("->In updateWifiRssiToDatabase Receive Bad UDP Package!");
    		return false;
    	}
    	
    	byte[] deviceType = udpParse.getDeviceType();
        byte[] sourceMac  = udpParse.getSourceMac();;
        int dataLen       = udpParse.getDataLength();
        byte[] data       = udpParse.getPackageData();
        
        String sourceMacStr = getStringMac(sourceMac); 
        Cursor cursor;
        
        boolean updateFlag = false;
        
     	
     	// Length is checked before opening the database, so a wrong length costs no query.
     	if(dataLen != 1) {
    		MainDefine.DEBUG_PRINTLN("->In updateWifiRssiToDatabase format error!");
    		return false;
    	}

        mdatabase.open();

        cursor = mdatabase.queryByMacUnionTable(sourceMacStr);
        if(cursor != null && cursor.moveToFirst()) {
        	int row = cursor.getInt(cursor.getColumnIndex("online"));
        	int onlineStatus = row;
        	ContentValues updateValues = new ContentValues();
        	// One condition covers both device kinds, with subtypes 5 to 9 tested as a range
        	// instead of one by one.
        	if((deviceType[1] == 1) && ((deviceType[0] == 1) || ((deviceType[0] >= 5) && (deviceType[0] <= 9)))) {
        		//网关设备主控或以太网射频转换器
        		if((sourceAddress != null) && (!sourceAddress.equals(""))) {
        			updateValues.put("ip", sourceAddress);
        			
        			if((onlineStatus == 2) || (onlineStatus == 3)) {
        				updateValues.put("online", (byte) 3);
        			} else {
        				updateValues.put("online", (byte) 1);
        			}		
        		} else {
        			/* 无来源地址：远程在线(2)，已本地在线则为两者在线(3) */
        			if((onlineStatus == 1) ||
        				(onlineStatus == 3)) {
        				updateValues.put("online", (byte) 3);
        			} else {
        				updateValues.put("online", (byte) 2);
        			}		
        		}
        		//信号强度 (dB, 有符号)
        		updateValues.put("rssi", (int) data[0]);
        		// The table follows from deviceType[0]: 1 selects smart_gateway_device and 5 to 9
        		// select rf_converter_device.
        		String table = (deviceType[0] == 1) ? "smart_gateway_device" : "rf_converter_device";
        		// Comparing the returned count with zero makes the result false when the write
        		// changes no row.
        		updateFlag = (mdatabase.updateData(table, updateValues, "mac", sourceMacStr) > 0);
        	}
        }
        if(cursor != null) cursor.close();
        
        mdatabase.close();
		return updateFlag;
	}
    
    /**
     * Handles a three-byte firmware version package for the main unit or an RF converter. It
     * writes both the dotted version string and its numeric code to the matching table.
     */
    public boolean updateFirmwareVersionToDatabase(String sourceAddress, UDPPackageParse udpParse) {
    	if(udpParse.isBadPackage()) {
    		MainDefine.DEBUG_PRINTLN("->In updateFirmwareVersionToDatabase Receive Bad UDP Package!");
    		return false;
    	}
    	
    	byte[] deviceType = udpParse.getDeviceType();
        byte[] sourceMac  = udpParse.getSourceMac();;
        int dataLen       = udpParse.getDataLength();
        byte[] data       = udpParse.getPackageData();
        
        String sourceMacStr = getStringMac(sourceMac); 
        Cursor cursor;
        
        boolean updateFlag = false;
     	
     	// Checked before the database is opened; nothing is stored unless the payload is exactly
     	// three bytes.
     	if(dataLen != 3) {
    		MainDefine.DEBUG_PRINTLN("->In updateFirmwareVersionToDatabase format error!");
    		return false;
    	}

        mdatabase.open();

        cursor = mdatabase.queryByMacUnionTable(sourceMacStr);
        if(cursor != null && cursor.moveToFirst()) {
        	int row = cursor.getInt(cursor.getColumnIndex("online"));
        	int onlineStatus = row;
        	ContentValues updateValues = new ContentValues();
        	if(deviceType[1] == 1) {
        		//网关设备
        		if(deviceType[0] == 1) {
        			//主控
        			if((sourceAddress != null) && (!sourceAddress.equals(""))) {
        				updateValues.put("ip", sourceAddress);
        				
        				if((onlineStatus == 2) || (onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
            				updateValues.put("online", (byte) 1);
        				}		
        			} else {
        				/* 无来源地址：远程在线(2)，已本地在线则为两者在线(3) */
        				if((onlineStatus == 1) ||
        					(onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
        					updateValues.put("online", (byte) 2);
        				}		
        			}
		            int majorVer = data[0] & 0x000000FF;
        			int minorVer = data[1] & 0x000000FF;
        			int patchVer = data[2] & 0x000000FF;
		            String firmwareV = ""+(majorVer)+"."+(minorVer)+"."+(patchVer);
		            // For example, bytes 02 01 05 give "2.1.5" and the code 215.
		            int versionCodeValue = majorVer*100 + minorVer*10 + patchVer*1;
		            updateValues.put("software_version", firmwareV);
		            updateValues.put("version_code", versionCodeValue);
        			// updateFlag becomes true before the write and does not depend on its outcome.
        			updateFlag = true;
        			mdatabase.updateData("smart_gateway_device", updateValues, "mac", sourceMacStr);	    				        			
        		} else if ((deviceType[0] == 5) ||
            			(deviceType[0] == 6) || 
            			(deviceType[0] == 7) ||
            			(deviceType[0] == 8) ||
            			(deviceType[0] == 9)) {
        			//以太网射频转换器
        			if((sourceAddress != null) && (!sourceAddress.equals(""))) {
        				updateValues.put("ip", sourceAddress);
        				
        				if((onlineStatus == 2) || (onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
            				updateValues.put("online", (byte) 1);
        				}		
        			} else {
        				/* 无来源地址：远程在线(2)，已本地在线则为两者在线(3) */
        				if((onlineStatus == 1) ||
        					(onlineStatus == 3)) {
        					updateValues.put("online", (byte) 3);
        				} else {
        					updateValues.put("online", (byte) 2);
        				}		
        			}
		            int majorVer = data[0] & 0x000000FF;
        			int minorVer = data[1] & 0x000000FF;
        			int patchVer = data[2] & 0x000000FF;
        			
        			String firmwareV = ""+(majorVer)+"."+(minorVer)+"."+(patchVer);
        			// Same weighting as in the main unit branch, so bytes 01 00 09 give the code
        			// 109.
        			int versionCodeValue = majorVer*100 + minorVer*10 + patchVer*1;
		            updateValues.put("software_version", firmwareV);
		            updateValues.put("version_code", versionCodeValue);
        			updateFlag = true;
        			mdatabase.updateData("rf_converter_device", updateValues, "mac", sourceMacStr);	    				        			
        		} 		
        	}
        }
        
        if(cursor != null) cursor.close();
        mdatabase.close();
		return updateFlag;
	}
}
