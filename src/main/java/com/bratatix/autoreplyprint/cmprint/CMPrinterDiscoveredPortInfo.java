/*
 * Describes printer ports found during discovery for five transports: serial (COM), USB, network,
 * Bluetooth SPP and Bluetooth LE. Each nested subclass's constructor fills the shared port_name,
 * port_address and port_type fields from its own transport fields, so callers can list ports
 * uniformly. isSamePort still compares ports by each transport's own key, and indexOfPort uses it
 * to find a known port in a list.
 */
package com.bratatix.autoreplyprint.cmprint;

import java.util.List;

public class CMPrinterDiscoveredPortInfo {

	/**
	 * These are the values stored in port_type. isSamePort matches on them exactly, so a subclass
	 * must use one of these constants for its type to be recognised.
	 */
	public static final String CMPrinterDiscoveredPortTypeCom 		= "com";
	public static final String CMPrinterDiscoveredPortTypeUsb 		= "usb";
	public static final String CMPrinterDiscoveredPortTypeNet 		= "net";
	public static final String CMPrinterDiscoveredPortTypeBtSpp 	= "bt-spp";
	public static final String CMPrinterDiscoveredPortTypeBtBle		= "bt-ble";

	public String port_name;
	public String port_address;
	public String port_type;
	
	public static class CMPrinterDiscoveredComPortInfo extends CMPrinterDiscoveredPortInfo{
		public String com_name;
		
		public CMPrinterDiscoveredComPortInfo(String com_name) {
			super();
			// Serial ports all share the fixed display name COM and are told apart by
			// port_address, which holds the same value as com_name.
			this.port_name = "COM";
			this.port_address = com_name;
			this.port_type = CMPrinterDiscoveredPortInfo.CMPrinterDiscoveredPortTypeCom;
			this.com_name = com_name;
		}
	}
	
	public static class CMPrinterDiscoveredUsbPortInfo extends CMPrinterDiscoveredPortInfo{
		public String usb_path;
		
		public CMPrinterDiscoveredUsbPortInfo(String usb_path) {
			super();
			this.port_name = "USB";
			this.port_address = usb_path;
			this.port_type = CMPrinterDiscoveredPortInfo.CMPrinterDiscoveredPortTypeUsb;
			this.usb_path = usb_path;
		}
	}
	
	public static class CMPrinterDiscoveredNetPortInfo extends CMPrinterDiscoveredPortInfo{
		public String discovered_mac;      //设备mac地址
		public String discovered_ip;       //设备ip地址
		public String discovered_name;     //设备名称
		public String local_ip;            //当前设备ip地址
		
		/**
		 * port_name comes from the discovered device name and port_address from its IP. local_ip
		 * is stored only on this subclass and plays no part in isSamePort.
		 */
		public CMPrinterDiscoveredNetPortInfo(String local_ip, String discovered_mac, String discovered_ip, String discovered_name) {
			super();
			this.port_name = discovered_name;
			this.port_address = discovered_ip;
			this.port_type = CMPrinterDiscoveredPortInfo.CMPrinterDiscoveredPortTypeNet;
			this.discovered_mac = discovered_mac;
			this.discovered_ip = discovered_ip;
			this.discovered_name = discovered_name;
			this.local_ip = local_ip;
		}
	}
	
	public static class CMPrinterDiscoveredBtSppPortInfo extends CMPrinterDiscoveredPortInfo{
		public String bluetooth_name;
		public String bluetooth_address;
		
		/**
		 * SPP and BLE ports carry the same two fields but have different port_type values, so a
		 * device found over both transports never counts as the same port.
		 */
		public CMPrinterDiscoveredBtSppPortInfo(String bluetooth_name, String bluetooth_address) {
			super();
			this.port_name = bluetooth_name;
			this.port_address = bluetooth_address;
			this.port_type = CMPrinterDiscoveredPortInfo.CMPrinterDiscoveredPortTypeBtSpp;
			this.bluetooth_name = bluetooth_name;
			this.bluetooth_address = bluetooth_address;
		}
	}
	
	public static class CMPrinterDiscoveredBtBlePortInfo extends CMPrinterDiscoveredPortInfo{
		public String bluetooth_name;
		public String bluetooth_address;
		
		public CMPrinterDiscoveredBtBlePortInfo(String bluetooth_name, String bluetooth_address) {
			super();
			this.port_name = bluetooth_name;
			this.port_address = bluetooth_address;
			this.port_type = CMPrinterDiscoveredPortInfo.CMPrinterDiscoveredPortTypeBtBle;
			this.bluetooth_name = bluetooth_name;
			this.bluetooth_address = bluetooth_address;
		}
	}
	
	/**
	 * Returns false when either side is null or the types differ. Otherwise it compares the
	 * transport's key with exact, case-sensitive equality: com_name, usb_path, or the Bluetooth
	 * address alone, so a renamed device still matches. Network ports need MAC, IP and name all
	 * equal, so a printer whose IP changed counts as new. The casts assume port_type was set by
	 * the matching subclass constructor, and an unrecognised type yields false.
	 */
	public static boolean isSamePort(CMPrinterDiscoveredPortInfo a, CMPrinterDiscoveredPortInfo b) {
		if (a == null || b == null || a.port_type.compareTo(b.port_type) != 0) {
			return false;
		}
		if (a.port_type.compareTo(CMPrinterDiscoveredPortTypeCom) == 0) {
			CMPrinterDiscoveredComPortInfo a_com = (CMPrinterDiscoveredComPortInfo)a;
			CMPrinterDiscoveredComPortInfo b_com = (CMPrinterDiscoveredComPortInfo)b;
			return a_com.com_name.compareTo(b_com.com_name) == 0;
		} else if (a.port_type.compareTo(CMPrinterDiscoveredPortTypeUsb) == 0) {
			CMPrinterDiscoveredUsbPortInfo a_usb = (CMPrinterDiscoveredUsbPortInfo)a;
			CMPrinterDiscoveredUsbPortInfo b_usb = (CMPrinterDiscoveredUsbPortInfo)b;
			return a_usb.usb_path.compareTo(b_usb.usb_path) == 0;
		} else if (a.port_type.compareTo(CMPrinterDiscoveredPortTypeNet) == 0) {
			CMPrinterDiscoveredNetPortInfo a_net = (CMPrinterDiscoveredNetPortInfo)a;
			CMPrinterDiscoveredNetPortInfo b_net = (CMPrinterDiscoveredNetPortInfo)b;
			return a_net.discovered_mac.compareTo(b_net.discovered_mac) == 0 && a_net.discovered_ip.compareTo(b_net.discovered_ip) == 0 && a_net.discovered_name.compareTo(b_net.discovered_name) == 0;  
		} else if (a.port_type.compareTo(CMPrinterDiscoveredPortTypeBtSpp) == 0) {
			CMPrinterDiscoveredBtSppPortInfo a_bt_spp = (CMPrinterDiscoveredBtSppPortInfo)a;
			CMPrinterDiscoveredBtSppPortInfo b_bt_spp = (CMPrinterDiscoveredBtSppPortInfo)b;
			return a_bt_spp.bluetooth_address.compareTo(b_bt_spp.bluetooth_address) == 0;
		} else if (a.port_type.compareTo(CMPrinterDiscoveredPortTypeBtBle) == 0) {
			CMPrinterDiscoveredBtBlePortInfo a_bt_ble = (CMPrinterDiscoveredBtBlePortInfo)a;
			CMPrinterDiscoveredBtBlePortInfo b_bt_ble = (CMPrinterDiscoveredBtBlePortInfo)b;
			return a_bt_ble.bluetooth_address.compareTo(b_bt_ble.bluetooth_address) == 0;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Linear search that returns the first index whose entry isSamePort with item, or -1. Null
	 * entries never match, and a null item always gives -1.
	 */
	public static int indexOfPort(List<CMPrinterDiscoveredPortInfo> list, CMPrinterDiscoveredPortInfo item) {
		for (int i = 0; i < list.size(); i++) {
			CMPrinterDiscoveredPortInfo port = list.get(i);
			if (isSamePort(port, item)) {
				return i;
			}
		}
		return -1;
	}

}
