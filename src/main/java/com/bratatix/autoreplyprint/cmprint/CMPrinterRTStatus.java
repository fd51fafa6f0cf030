package com.bratatix.autoreplyprint.cmprint;

/**
 * Wraps a 32-bit status word with one status byte per 8 bits, lowest byte first; each flag tests
 * one bit of one byte.
 */
public class CMPrinterRTStatus {

	private long rt_status;
	
	public CMPrinterRTStatus(long rt_status) {
		this.rt_status = rt_status;
	}
	
	public long rtStatus() {
		return rt_status;
	}
	
	@Override
	public String toString() {
		// Bytes are printed lowest first, so 0x00002004 prints as "04 20 00 00".
		String str =  String.format("RTStatus: %02x %02x %02x %02x ",
			(rt_status >> 0 )& 0xff,
			(rt_status >> 8 )& 0xff,
			(rt_status >> 16)& 0xff,
			(rt_status >> 24)& 0xff
		);
		// Only these five flags are appended; the other getters are left out of the string.
		if (CUTTER_ERROR()) {
			str = str + "[CUTTER_ERROR]";
		}
		if (DEGREE_OR_VOLTAGE_OVERRANGE()) {
			str = str + "[DEGREE_OR_VOLTAGE_OVERRANGE]";
		}
		if (COVERUP()) {
			str = str + "[COVERUP]";
		}
		if (NOPAPER()) {
			str = str + "[NOPAPER]";
		}
		if (PAPER_NEAREND()) {
			str = str + "[PAPER_NEAREND]";
		}
		return str;
	}
	
	//判断 打印机机盖 状态
	public boolean COVERUP() {
		return (((rt_status >> 8) & 0x04) == 0x04);
	}
	
	//判断 打印机 是否有 自动切纸刀 切刀错误
	public boolean CUTTER_ERROR() {
		return (((rt_status >> 16) & 0x08) == 0x08);
	}
	
	//判断 打印机 是否超过 安全温度 或 安全电压
	public boolean DEGREE_OR_VOLTAGE_OVERRANGE() {
		return (((rt_status >> 16) & 0x40) == 0x40);
	}
	
	//判断 打印机 钱箱 是否是打开 （该位为0时视为打开）
	public boolean DRAWER_OPENED() {
		// Inverted test: a clear bit means open, so a status of 0 reports the drawer as opened.
		return (((rt_status >> 0) & 0x04) == 0x00);
	}
	
	//判断 打印机 是否处于错误状态
	public boolean ERROR_OCCURED() {
		return (((rt_status >> 8) & 0x40) == 0x40);
	}
	
	//判断 打印机 Feed(进纸按钮) 是否 按下
	public boolean FEED_PRESSED() {
		return (((rt_status >> 8) & 0x08) == 0x08);
	}
	
	//判断 打印机 是否 没有纸
	public boolean NOPAPER() {
		// Two sources: bit 0x20 of byte 1, or both bits 0x60 of byte 3 set together.
		return (((rt_status >> 8) & 0x20) == 0x20) || (((rt_status >> 24) & 0x60) == 0x60);
	}
	
	//判断 打印机 是否 离线
	public boolean OFFLINE() {
		return (((rt_status >> 0) & 0x08) == 0x08);
	}
	
	//判断 打印机 是否 将要没纸
	public boolean PAPER_NEAREND() {
		return (((rt_status >> 24) & 0x08) == 0x08);
	}
	
	//判断 打印机 是否 已取走纸张
	public boolean PAPER_TAKEOUT() {
		return (((rt_status >> 24) & 0x04) == 0x04);
	}
	
	//判断 打印机 是否 发现 不可恢复的错误
	public boolean UNRECOVERABLE_ERROR() {
		return (((rt_status >> 16) & 0x20) == 0x20);
	}
}
