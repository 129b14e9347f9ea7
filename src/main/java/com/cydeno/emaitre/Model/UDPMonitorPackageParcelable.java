/*
 * Carries one received UDP packet's fields (packet type, device type, MAC, command, length and
 * payload) through Android's Parcel mechanism, with plain setters and getters to build or read it.
 * writeToParcel and the Parcel constructor must keep the same field order, because a Parcel is
 * read back strictly in the order it was written.
 */
package com.cydeno.emaitre.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class UDPMonitorPackageParcelable implements Parcelable{
	
	private byte pack_type;				//Packet type
	private byte[] dev_type;		//Equipment model
	private byte[] dev_mac;			//MAC address
	private int command;		//Command
	private int length;			//Data length

	private byte[] data;				//Packet data
	
	public void setPackageType(byte type){
		this.pack_type = type;
	}
	
	public byte getPackageType(){
		return this.pack_type;
	}
	
	public void setDeviceType(byte[] type){
		this.dev_type = type;
	}

	public byte[] getDeviceType(){
		return this.dev_type;
	}
	
	public void setDeviceMac(byte[] mac){
		this.dev_mac = mac;
	}
	
	public byte[] getDeviceMac(){
		return this.dev_mac;
	}
	
	public void setDeviceCommand(int command){
		this.command = command;
	}
	
	public int getDeviceCommand(){
		return this.command;
	}
	
	public void setDeviceLength(int len){
		this.length = len;
	}
	
	public int getDeviceLength(){
		return this.length;
	}
	
	public void setDeviceData(byte[] data){
		this.data = data;
	}
	
	public byte[] getDeviceData(){
		return this.data;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeByte(this.pack_type);
		out.writeByteArray(this.dev_type);
		out.writeByteArray(this.dev_mac);
		out.writeInt(this.command);
		out.writeInt(this.length);
        out.writeByteArray(this.data);
	}
	
	public static final Creator<UDPMonitorPackageParcelable> CREATOR = new Creator<UDPMonitorPackageParcelable>() {  
		  
        public UDPMonitorPackageParcelable[] newArray(int size) {  
            return new UDPMonitorPackageParcelable[size];  
        }  
  
        public UDPMonitorPackageParcelable createFromParcel(Parcel in) {  
            return new UDPMonitorPackageParcelable(in);  
        }  
    };    
    
    public UDPMonitorPackageParcelable() {  
    }   
	
	public UDPMonitorPackageParcelable(Parcel in) {  
        
		this.pack_type = in.readByte();
		
		// The constructor sizes each array before reading into it: 2 bytes for the device type, 6
		// for the MAC and length bytes for the data. Parcel.readByteArray throws when the written
		// array's size differs, so a round trip needs those sizes and a length equal to data's
		// size.
		this.dev_type = new byte[2];
		in.readByteArray(this.dev_type);
		
		this.dev_mac = new byte[6];
		in.readByteArray(this.dev_mac);
		
		this.command = in.readInt();
		this.length = in.readInt();
		
		// For example, a length of 12 written before the data allocates a 12-byte array, so the
		// data written must also hold exactly 12 bytes.
		this.data = new byte[this.length];
        in.readByteArray(this.data);
    }  

}
