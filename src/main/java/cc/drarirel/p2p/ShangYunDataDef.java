/*
 * Builds the byte packets sent to a camera over P2P and unpacks the replies. Each builder encodes
 * its payload, often through AVIOCTRLDEFs or OPCOLIOCTRLDEF structs, and passes it with a numeric
 * command type to buildCommandPack. buildCommandPack adds an 8-byte type and length header, then
 * buildDataPack wraps the result in a 10-byte outer header. All methods are static and share no
 * state.
 */
package cc.drarirel.p2p;

import cc.drarirel.av.FrameData;

import com.tutk.IOTC.APInfo;

import java.util.Calendar;
import java.util.Date;

public class ShangYunDataDef {
	
	public static byte[] buildStartVideoCmdRequest() {
		return buildCommandPack(null, 511);
	}

	/**
	 * Layout is bytes 0-3 type and bytes 4-7 payload length, both little-endian, then the payload;
	 * a null payload counts as empty. For example, type 511 with no payload gives 8 bytes, which
	 * buildDataPack grows to 18.
	 */
	private static byte[] buildCommandPack(byte[] commandData, int type) {
		if(commandData == null) commandData = new byte[0];
		byte[] cmdPack = new byte[commandData.length + 8];
		Packet.byteArrayToInt_Little(Packet.intToByteArray_Little(type));
		System.arraycopy(Packet.intToByteArray_Little(type), 0, cmdPack, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(commandData.length), 0, cmdPack, 4, 4);
		if(commandData.length > 0) {
			System.arraycopy(commandData, 0, cmdPack, 8, commandData.length);
		}
		cmdPack = buildDataPack(cmdPack, cmdPack.length);
		return cmdPack;
	}

	/**
	 * Reads the type from the first 4 bytes, little-endian, so the array must start at the 8-byte
	 * command header, not the outer 10-byte one, and hold at least 4 bytes.
	 */
	public static int parseCmdType(byte[] cmdPack) {
		byte[] uCmdId = new byte[4];
		System.arraycopy(cmdPack, 0, uCmdId, 0, 4);
		return Packet.byteArrayToInt_Little(uCmdId);
	}

	/**
	 * Outer header is four fixed bytes, 0x79, the length as 4 little-endian bytes at offsets 5-8,
	 * and a zero byte. Only the first length bytes of dataPack are copied, so length must not
	 * exceed its size.
	 */
	public static byte[] buildDataPack(byte[] dataPack, int length) {
		byte[] dstPack = new byte[length + 10];
		dstPack[0] = 0;//head
		dstPack[1] = 0;
		dstPack[2] = 0;
		dstPack[3] = 1;
		dstPack[4] = (byte) 0x79;
		System.arraycopy(Packet.intToByteArray_Little(length), 0, dstPack, 5, 4);
		dstPack[9] = 0;
		System.arraycopy(dataPack, 0, dstPack, 10, length);
		return dstPack;
	}
	
	public static byte[] buildStartAudioCmdRequest() {
		return buildCommandPack(null, 768);
	}

	public static byte[] buildListWIFIAPCmdRequest() {
		return buildCommandPack(null, 832);
	}

	public static byte[] buildSETWIFIAPCmdRequest(APInfo apInfo, String wifiPassword) {
		byte[] bpwifi = wifiPassword.getBytes();
		byte[] bssid = apInfo.getSsid().getBytes(); 
		byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(bssid, bpwifi, apInfo.getMode(), apInfo.getEnctype());
		return buildCommandPack(data, 834);
	}

	public static byte[] buildVideoModeConfigurationCmdRequest(byte cameraAngle) {
		byte[] data;
		data = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, cameraAngle);
		return buildCommandPack(data, 880);
	}

	public static byte[] buildStartSpeakCmdRequest(byte chn) {
		return buildCommandPack(null, 848);
	}
	
	public static byte[] buildStopSpeakCmdRequest(byte chn) {
		return buildCommandPack(null, 849);
	}
	

	/**
	 * Maps the direction code to the value sent: 3 becomes 6, 2 becomes 3, 1 becomes 2, and any
	 * other value, including 0, becomes 1.
	 */
	public static byte[] buildPtzCmdRequest(byte command) {
		byte cmd;
		if(command == 3) {
			cmd = 6;
		}else if(command == 2) {
			cmd = 3;
		}else if(command == 1) {
			cmd = 2;
		}else {
			cmd = 1;
		}
		
		
		byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(cmd, (byte) 8, (byte) 0,(byte) 0,(byte) 0,(byte) 0);
		return buildCommandPack(data, 4097);
	}

	

	/**
	 * Both dates are cut to midnight of their day. Calendar months start at 0, hence the +1, so
	 * March goes out as 3.
	 */
	public static byte[] buildQueryRecordCalendar(Date startDay, Date endDay) {
		Calendar c = Calendar.getInstance();
		
		c.setTime(startDay);
		byte[] startTime = OPCOLIOCTRLDEF.DrarirelTimeDay.parseContent(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH),
				0,
				0,
				0);
		
		c.setTime(endDay);
		byte[] endTime = OPCOLIOCTRLDEF.DrarirelTimeDay.parseContent(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH),
				0,
				0,
				0);
		
		byte[] data = OPCOLIOCTRLDEF.DRARIREL_QUERY_RECORD_SUMMARY_REQ.parseContent(startTime, endTime);
		return buildCommandPack(data, 1832);
	}
	
	public static byte[] buildQueryRecordByDay(Date day) {
		Calendar c = Calendar.getInstance();
		
		c.setTime(day);
		byte[] startTime = OPCOLIOCTRLDEF.DrarirelTimeDay.parseContent(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH),
				0,
				0,
				0);
		
		// The end bound is midnight of the next day; add carries over month and year, so the last
		// day of a month yields the first of the next.
		c.add(Calendar.DAY_OF_MONTH, 1);
		byte[] endTime = OPCOLIOCTRLDEF.DrarirelTimeDay.parseContent(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH),
				0,
				0,
				0);
		
		byte[] data = OPCOLIOCTRLDEF.DRARIREL_QUERY_RECORD_SUMMARY_REQ.parseContent(startTime, endTime);
		return buildCommandPack(data, 1828);
	}

	/**
	 * Drops the 8-byte type and length header; a buffer shorter than 8 bytes gives a negative
	 * array size and throws.
	 */
	public static byte[] parseBody(FrameData data) {
		byte[] bod =  new byte[data.getDataBuffer().length - 8];
		System.arraycopy(data.getDataBuffer(), 8, bod, 0, data.getDataBuffer().length - 8);
		return bod;
	}

	/**
	 * The filename fills a zero-padded 136-byte field; an encoding longer than 136 bytes makes
	 * arraycopy throw.
	 */
	public static byte[] buildReplayReq(String filename) {
		byte[] fi = new byte[136];
		byte[] ffi = filename.getBytes();
		System.arraycopy(ffi, 0, fi, 0, ffi.length);
		return buildCommandPack(fi, 1831);
	}

	public static byte[] buildAllowSDCardRecordCmdRequest() {
		return buildCommandPack(AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(0, 1), 784);
		
	}

	public static byte[] buildChangeVideoQualityCmdRequest(int quality) {
		return buildCommandPack(AVIOCTRLDEFs.SMsgAVIoctrlChangeStreamQualityReq.parseContent(quality), 800);
	}

}
