/*
 * Connects to a camera over an IOTC session and an AV channel, sends it control requests, and
 * streams its audio and video frames to registered listeners. connect must succeed first: it sets
 * currentSID and currentAvIndex, and every later request and stream uses them. Most request
 * methods send from a short-lived helper thread while the caller blocks in avRecvIOCtrl, polling
 * until the reply ioType it expects arrives or its time budget runs out. startVideo and startAudio
 * each start a worker thread that pushes frames to the listeners. stop clears the enable flags,
 * closes the AV client and the session, then waits for both workers to clear their thread fields.
 */
package cc.drarirel.p2p;

import android.util.Log;

import cc.drarirel.av.AudioFrameInfo;
import cc.drarirel.av.FrameData;

import com.tutk.IOTC.APInfo;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.st_LanSearchInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class P2PClient {
    /**
     * Set to false by stop; no shown code sets it to true.
     */
    public boolean running = false;
    
    /**
     * The same channel number goes into the speak request and into avServStart; the two must match
     * for the device's audio to reach this server.
     */
    private final int AUDIO_SPEAKER_CHANNEL = 5;
    /**
     * A negative value means no speaker channel is open; startSpeak sets it and stopSpeak puts it
     * back to -1.
     */
    private int currentSpeakIndex = -1;
    
    /**
     * Volatile because stop writes these flags on the caller's thread while the worker loops read
     * them; each worker sets its own flag to true when it starts.
     */
    private volatile boolean enabledVideo = false;
    private volatile boolean enabledAudio = false;
    private final int MAX_BUF_SIZE = 1024;
    /**
     * Both indexes stay negative until connect succeeds and go back to -1 at the end of stop;
     * every request method passes currentAvIndex straight to the AV calls.
     */
    private int currentAvIndex = -1;
    private int currentSID = -1;
    private ArrayList<FrameDataListener> playerListeners;
    
    /**
     * Each worker sets its own field to null when its loop ends; startVideo and startAudio only
     * create a thread while the field is null, and stop polls until both are null.
     */
    volatile Thread videoThread = null;
    volatile Thread audioThread = null;
    
    public P2PClient() {
	playerListeners = new ArrayList<FrameDataListener>();
    }
    
    public void registerListener(FrameDataListener listener) {
	playerListeners.add(listener);
    }
    
    /**
     * Returns the IOTC result code unchanged.
     */
    public static int initializeIot() {
	int ret = IOTCAPIs.IOTC_Initialize2(0);
	
	return ret;
    }
    
    public static void deInitialize() {
	IOTCAPIs.IOTC_DeInitialize();
    }
    
    /**
     * Sends two requests in order, a zeroed 2-byte payload and then a zeroed 8-byte payload; if
     * either send fails, listeners get the error code and no thread starts. A repeat call sends
     * both requests again but keeps the running video thread.
     */
    public boolean startVideo(){
	byte[] av_recv_buf = new byte[2];
	int ret = AVAPIs.avSendIOCtrl(currentAvIndex, 0xff, av_recv_buf, 2);
	if (ret < 0) {
	    dispatchNetStatus(ret, "Start Request IPCamera send video stream Fail", "");
	    
	    return false;
	}

	av_recv_buf = new byte[8];
	ret = AVAPIs.avSendIOCtrl(currentAvIndex, 0x1ff, av_recv_buf, 8);
	if (ret < 0) {
	    dispatchNetStatus(ret, "Start Request IPCamera send video stream Fail.", "");
	    return false;
	}
	
	if(videoThread == null){
	    videoThread = new Thread(new VideoThread(currentAvIndex), "Video Thread");
	    videoThread.start();
	}

	return true;
    }
    
       
    /**
     * Does nothing until startSpeak has opened a channel. The 16-byte frame header carries the
     * length and the current millisecond clock cast to int. With offset 10 and length 320, bytes
     * 10 to 329 are copied; with offset 0 the whole array is passed with the given length.
     */
    public void sendSpeakAudio(byte[] buf, int offset, int length) {
	if(currentSpeakIndex < 0){
	    return;
	}
	byte[] FrameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent((short) length, (byte) 2, (byte) 0, (byte) 0, (int) System.currentTimeMillis());
	byte[] data = offset == 0 ? buf : Arrays.copyOfRange(buf, offset, offset + length);
	AVAPIs.avSendAudioData(currentSpeakIndex, data, length, FrameInfo, 16);
    }
    
    /**
     * Returns the open index at once if one exists. Otherwise it asks the device to start sending
     * to the speaker channel, then starts a local AV server on that channel; if that fails the
     * negative code stays in currentSpeakIndex and -1 is returned.
     */
    public int startSpeak() {
	if (currentSpeakIndex > -1) {
	    return currentSpeakIndex;
	}
	byte[] bufH = AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(AUDIO_SPEAKER_CHANNEL);
	int ret = AVAPIs.avSendIOCtrl(currentAvIndex, 0x350, bufH, bufH.length);
	if (ret < 0) {
	    return -1;
	}
	currentSpeakIndex = AVAPIs.avServStart(currentSID, null, null, 20, 0, AUDIO_SPEAKER_CHANNEL);
	if (currentSpeakIndex < 0) {
	    return -1;
	}
	
	return currentSpeakIndex;
    }
    
    /**
     * The device is told to stop before the local server is stopped, and the index is reset last
     * so startSpeak can open a new channel.
     */
    public void stopSpeak() {
	if (currentSpeakIndex > -1) {
	    byte[] bufH = AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(AUDIO_SPEAKER_CHANNEL);
	    AVAPIs.avSendIOCtrl(currentAvIndex, 0x351, bufH, bufH.length);
	    AVAPIs.avServStop(currentSpeakIndex);
	    currentSpeakIndex = -1;
	}
    }
    
    /**
     * True only means avSendIOCtrl accepted the 8-byte request; no reply is read.
     */
    public boolean openLock(){
	if(currentAvIndex < 0){
	    return false;
	}
	byte[] buf = OPCOLIOCTRLDEF.DoorLockReq.parseContent(1);
	int ret = AVAPIs.avSendIOCtrl(currentAvIndex, -16775864, buf, 8);
	if(ret >= 0) {
	    return true;
	}
	return false;
    }
    
    /**
     * Sends the request without waiting for any reply; the result is only whether the send
     * succeeded.
     */
    public boolean allowSDCardRecord(){
	byte[] buf = AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(0, 1);
	return AVAPIs.avSendIOCtrl(currentAvIndex, 784, buf, buf.length) >= 0;
    }
    
    /**
     * Both bounds are midnight of their days; Calendar.MONTH counts from 0, so a date in March
     * gives month 3 in the request.
     */
    public RecordCalendar queryRecordCalendar(Date d1, Date d2){
	final int buflen = 1024;
	byte[] buf = new byte[buflen];
	int[] ioType = new int[1];
	int timeout = 5000;// 5second
	final byte[] queryCondition;
	Calendar c1 = Calendar.getInstance();
	c1.setTime(d1);
	byte[] start = OPCOLIOCTRLDEF.DrarirelTimeDay.parseContent(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH)+1, c1.get(Calendar.DATE), 0 ,0 ,0);
	c1.setTime(d2);
	byte[] end = OPCOLIOCTRLDEF.DrarirelTimeDay.parseContent(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH)+1, c1.get(Calendar.DATE), 0 ,0 ,0);
	
	RecordCalendar result = null;
	
	 queryCondition = OPCOLIOCTRLDEF.DRARIREL_QUERY_RECORD_SUMMARY_REQ.parseContent(start, end);
	 // The request is sent from its own thread while this thread blocks in avRecvIOCtrl. Replies
	 // with other ioTypes are read and dropped. A timeout or an error ends the wait and returns
	 // null.
	 Thread t = new Thread(new Runnable () {
	     public void run() {
		 AVAPIs.avSendIOCtrl(currentAvIndex, 1832, queryCondition, queryCondition.length);
	     }
	 });
	 t.start();
		
	 while(true) {
		int ret = AVAPIs.avRecvIOCtrl(currentAvIndex, ioType, buf, buflen, timeout);
	     if(ret >= 0) {
		 	
		 if(ioType[0] == 1833) {
		     result = new RecordCalendar();
	    	
		     int i = 0;
		     // Reads little-endian ints four bytes at a time from the start of the reply. Reading
		     // stops before byte ret - 12, at the buffer end, or when the day array is full. For
		     // ret = 136, j runs 0, 4, ..., 120, giving 31 values if the array holds that many.
		     for(int j = 0; j <  ret -4 -8 && j + 4 <= buf.length && i < result.getDaySummary().length; j = j + 4) {
			 byte[] value = new byte[4];
			 System.arraycopy(buf, j, value, 0, 4);
			 result.getDaySummary()[i++] = Packet.byteArrayToInt_Little(value, 0);
		     }
		     break;
	    	 }
	     }else if(ret == AVAPIs.AV_ER_TIMEOUT){
	    	 break;
	     }else {
	    	 break;
	     }
	}
	 return result;
    }
    
    /**
     * The window runs from midnight of the given day to midnight of the next; Calendar.add rolls
     * over months and years, so December 31 ends at January 1 of the next year.
     */
    public List<RecordItem> queryRecordListByDay(Date date) {
	List<RecordItem> result = new ArrayList<RecordItem>();
	
	final int buflen = 1024;
	final byte[] queryCondition;
	byte[] buf = new byte[buflen];
	int[] ioType = new int[1];
	int timeout = 5000;// 5second
	Calendar c1 = Calendar.getInstance();
	c1.setTime(date);
	byte[] start = OPCOLIOCTRLDEF.DrarirelTimeDay.parseContent(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH)+1, c1.get(Calendar.DATE), 0 ,0 ,0);
	c1.add(Calendar.DATE, 1);
	byte[] end = OPCOLIOCTRLDEF.DrarirelTimeDay.parseContent(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH)+1, c1.get(Calendar.DATE), 0 ,0 ,0);
	queryCondition = OPCOLIOCTRLDEF.DRARIREL_QUERY_RECORD_SUMMARY_REQ.parseContent(start, end);
	 Thread t = new Thread(new Runnable () {
	     public void run() {
		 AVAPIs.avSendIOCtrl(currentAvIndex, 1828, queryCondition, queryCondition.length);
	     }
	 });
	 t.start();
		
	 // Stays -1 until a 1829 reply gives the total. Items from 1830 replies are appended as they
	 // come, and the loop ends once the list reaches the total, whichever reply arrives first. A
	 // total of 0 ends the loop at once with an empty list.
	 int record_count = -1;
	 while(true) {
	     int ret = AVAPIs.avRecvIOCtrl(currentAvIndex, ioType, buf, buflen, timeout);
		 
	     if(ret >= 0) {
		 if(ioType[0] == 1830) {
		     // Only the ret bytes actually received are copied, so the parsers see the reply's
		     // true length and not the rest of the 1024-byte buffer.
		     byte[] buf0 = new byte[ret];
		     System.arraycopy(buf, 0, buf0, 0, ret);
		     result.addAll(OPCOLIOCTRLDEF.parseByte(buf0));
		     Log.d("DRARIREL", "buf len=" + ret);
		     if(result.size() >= record_count && record_count > -1) {
			 break;
		     }
	    	 }
	    	
	    	 if(ioType[0] == 1829) {
	    	     byte[] buf0 = new byte[ret];
	    	     System.arraycopy(buf, 0, buf0, 0, ret);
	    	     record_count = OPCOLIOCTRLDEF.parseTotalRecordItemNumber(buf0);
	    	     if(result.size() >= record_count) {
	    		 break;
	    	     }
	    	 }
	     }else if(ret == AVAPIs.AV_ER_TIMEOUT){
	    	 break;
	     }else {
	    	 break;
	     }
	 }
	 
	 // Names are trimmed here, after collection, so callers never see surrounding whitespace.
	 for(RecordItem ri : result) {
	     ri.setFileName(ri.getFileName().trim());
	 }
	
	 return result;
    }
    
    /**
     * Sends the request from a thread and returns at once with no reply read. The name's bytes in
     * the default charset are copied to the start of a zeroed 136-byte payload, so they must fit
     * in 136 bytes.
     */
    public void replay (final String fileName) {
	 Thread t = new Thread(new Runnable () {
	     public void run() {
		 byte[] queryCondition = new byte[136];
		 byte[] filename = fileName.getBytes();
		 System.arraycopy(filename, 0, queryCondition, 0, filename.length);
		 AVAPIs.avSendIOCtrl(currentAvIndex, 1831, queryCondition, queryCondition.length);
	     }
	 });
	 t.start();
    }
    
    public int formatSDCard(int timeout){// 10 second at least;
	// The timeout is raised to at least 10000 ms. A receive error or timeout gives -1.
	if(timeout < 10000){
	    timeout = 10000;
	}
	Thread t = new Thread(new Runnable () {
	     public void run() {
		 // The helper waits 500 ms before sending, which gives the caller's receive loop time to
		 // start waiting.
		 int delay = 500;
		 try {
		     Thread.sleep(delay);
		 } catch (InterruptedException e) {
		     e.printStackTrace();
		 }
		
		 byte[] queryCondition = AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0);
		 AVAPIs.avSendIOCtrl(currentAvIndex, 896, queryCondition, queryCondition.length);
	     }
	 });
	 t.start();
		 
		 byte[] buf = new byte[1024]; 
		 int[] ioType = new int[1]; 
		 // Time is counted in whole 1000 ms slots whatever each wait really took, and a reply of
		 // another type also uses up a slot; with a timeout of 10000 there are at most 10
		 // receives.
		 int usedtime = 0;
		 int timeslot = 1000;
		 while(true) {
		 int ret = AVAPIs.avRecvIOCtrl(currentAvIndex, ioType, buf, 1024, timeslot);
		 if(ret >= 0) {
		 ByteArrayInputStream bais=new ByteArrayInputStream(buf,0,1);
		 int r = bais.read();
		 while(r!=-1) {
		      r = bais.read();
		      }
		 if(ioType[0] == 897) {
		     break;
		 }
		 } else if(ret != AVAPIs.AV_ER_TIMEOUT) {
		     return -1;
		 }
		 usedtime += timeslot;
		if(usedtime < timeout){
		    continue;
		}else{
		    return -1;
		}
	     }
		
	    // The 897 reply holds the storage (4 bytes), then the device's result: 0 when formatted.
	    return buf[4];
    }
    
    
    /**
     * Returns true at once while a session is open. On a first call it initialises AV, takes a
     * free session id and connects by UID on it, closing that id if the connect fails. It then
     * starts an AV client as user admin. If that fails, currentAvIndex keeps the negative code and
     * the session is closed and reset, so a later call starts over.
     */
    public boolean connect(String uid, String password, int timeout) {
	
	if (currentSID >= 0) {
	    return true;
	}
	AVAPIs.avInitialize(3);
	currentSID = IOTCAPIs.IOTC_Get_SessionID();
	if (currentSID < 0) {
	    return false;
	} else {
	    int sid = currentSID;
	    currentSID = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, sid);
	    if (currentSID < 0) {
		IOTCAPIs.IOTC_Session_Close(sid);
	    }
	}

	int[] bResend = new int[1];
	int avIndex = AVAPIs.avClientStart(currentSID, "admin", password, timeout, bResend, 0);
	currentAvIndex = avIndex;
	if (avIndex < 0 && currentSID >= 0) {
	    IOTCAPIs.IOTC_Session_Close(currentSID);
	    currentSID = -1;
	}
	
	return avIndex >= 0;
    }
    
    
    /**
     * Sends a zeroed 8-byte request and starts the audio thread only if none is running; a failed
     * send is reported to listeners and returns false.
     */
    public boolean startAudio(){
	
	byte[] av_recv_buf = new byte[8];
	int ret = AVAPIs.avSendIOCtrl(currentAvIndex, 0x300, av_recv_buf, 8);
	if (ret < 0) {
	    dispatchNetStatus(ret, "Start audio stream Fail.", "");
	    return false;
	}
	
	if(audioThread == null){
	    audioThread = new Thread(new AudioThread(currentAvIndex), "audio Thread");
	    audioThread.start();
	}

	return true;
    }
    
    public void stop(){
	// The flags are cleared before anything else so both worker loops end at their next check,
	// even when no session is open.
	enabledVideo = false;
	enabledAudio = false;
	
	if(currentSID < 0) {
	    return;
	}
	this.running = false;
	
	// Closing the AV client and session first makes receive calls blocked in the workers return,
	// so the wait loops below can end.
	AVAPIs.avClientStop(currentAvIndex);
	IOTCAPIs.IOTC_Session_Close(currentSID);
	
	stopSpeak();
	
	// Polls every 30 ms until each worker has set its field to null; an interrupt during the sleep
	// is ignored and polling goes on.
	while(this.videoThread != null){
	    try {
		Thread.sleep(30);
	    } catch (InterruptedException e) {}
	}
	
	while(this.audioThread != null){
	    try {
		Thread.sleep(30);
	    } catch (InterruptedException e) {}
	}
	currentAvIndex = -1;
	currentSID = -1;
    }
    
    /**
     * Runs on the caller's thread and calls listeners in the order they were registered.
     */
    public void dispatchNetStatus(int status, String msg, Object userData) {
	for (FrameDataListener l : playerListeners) {
	    l.onNetStatus(status, msg, userData);
	}
    }
    
    /**
     * Only the old and new passwords go into the request. True comes only from a 819 reply; a
     * receive error gives false, and so does running out of time, counted in 1000 ms slots.
     */
    public boolean modifyPassword(final String oldpass, final String newpass,final String confirm, int timeout){
	
	Thread t = new Thread(new Runnable () {
	     public void run() {
		   	
		 try {
		     Thread.sleep(100);
		 } catch (InterruptedException e) {
		 }

		byte[] queryCondition = AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldpass, newpass);
		AVAPIs.avSendIOCtrl(currentAvIndex, 818, queryCondition, queryCondition.length);
	     }
	 });
	
	t.start();
	
	final int buflen = 1024;
	int[] ioType = new int[1];
	int tryTime = 1000;
	int usedtime = 0;
	int result = 0;
	byte[] buf = new byte[buflen];
	while(true) {
		result = AVAPIs.avRecvIOCtrl(currentAvIndex, ioType, buf, buflen, tryTime);
	      if(result >= 0) {
		  if(ioType[0] == 819) {
			return true;
		  }
	    }else if(result != AVAPIs.AV_ER_TIMEOUT){
		break;
	    }
	    usedtime += tryTime;
	    if(usedtime < timeout){
		continue;
	    }else{
		return false;
	    }
	}
	
        return false;

    }
    
    /**
     * The request is sent with a 2-byte length. A receive error or timeout gives an empty list; a
     * 833 reply is parsed straight from the receive buffer.
     */
    public List<APInfo> listWifiAp(int timeout){// 10 second at least;
	if(timeout < 10000){
	    timeout = 10000;
	}
	List<APInfo> wifilist = new ArrayList<APInfo>();
	
	 Thread t = new Thread(new Runnable () {
	     public void run() {
		   	
		   	 try {
		   	     Thread.sleep(500);
		   	 } catch (InterruptedException e) {
		   	     e.printStackTrace();
		   	 }

		   	byte[] queryCondition = AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent();
		   	AVAPIs.avSendIOCtrl(currentAvIndex, 832, queryCondition, 2);
	     }
	 });
	 t.start();
		 
		 byte[] buf = new byte[1024]; 
		 int[] ioType = new int[1]; 
		 int usedtime = 0;
		 int timeslot = 1000;
		 while(true) {
		 int ret = AVAPIs.avRecvIOCtrl(currentAvIndex, ioType, buf, 1024, timeslot);
		 if(ret >= 0) {
		 ByteArrayInputStream bais=new ByteArrayInputStream(buf,0,1);
		 int r = bais.read();
		 while(r!=-1) {
		      r = bais.read();
		      }
		 if(ioType[0] == 833) {
		     break;
		 }
		 } else if(ret != AVAPIs.AV_ER_TIMEOUT) {
		     return wifilist;
		 }
		 usedtime += timeslot;
		if(usedtime < timeout){
		    continue;
		}else{
		    return wifilist;
		}
	     }
		
	    return AVIOCTRLDEFs.parseAPListResponse(buf);
	
    }
    
    /**
     * SSID and password are encoded with the default charset. True only when a 835 reply arrives
     * within the timeout, counted in 1000 ms slots.
     */
    public boolean setWifi(final APInfo apInfo, final String passwd,int timeout){
	
	 Thread t = new Thread(new Runnable () {
	     public void run() {
		   	
		   	 try {
		   	     Thread.sleep(100);
		   	 } catch (InterruptedException e) {
		   	 }

		   	byte[] queryCondition = AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(apInfo.getSsid().getBytes(), passwd.getBytes(), apInfo.getMode(), apInfo.getEnctype());
		   	AVAPIs.avSendIOCtrl(currentAvIndex, 834, queryCondition, queryCondition.length);
	     }
	 });
	 t.start();
		 
		 byte[] buf = new byte[1024]; 
		 int[] ioType = new int[1]; 
		 int usedtime = 0;
		 int timeslot = 1000;
		 while(true) {
		 int ret = AVAPIs.avRecvIOCtrl(currentAvIndex, ioType, buf, 1024, timeslot);
		 if(ret >= 0) {
		 if(ioType[0] == 835) {
		     return true;
		 }
		 } else if(ret != AVAPIs.AV_ER_TIMEOUT) {
		     return false;
		 }
		 usedtime += timeslot;
		if(usedtime < timeout){
		    continue;
		}else{
		    return false;
		}
	     }
	
    }
    
    /**
     * The request carries the current AV index with the mode; true only on a 881 reply within the
     * timeout.
     */
    public boolean setVideoMode(final byte mode, int timeout){
	
	 Thread t = new Thread(new Runnable () {
	     public void run() {
		   	
		   	 try {
		   	     Thread.sleep(100);
		   	 } catch (InterruptedException e) {
		   	 }

		   	byte[] queryCondition = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(currentAvIndex, mode);
		   	AVAPIs.avSendIOCtrl(currentAvIndex, 880, queryCondition, queryCondition.length);
	     }
	 });
	 t.start();
		 
		 byte[] buf = new byte[1024]; 
		 int[] ioType = new int[1]; 
		 int usedtime = 0;
		 int timeslot = 1000;
		 while(true) {
		 int ret = AVAPIs.avRecvIOCtrl(currentAvIndex, ioType, buf, 1024, timeslot);
		 if(ret >= 0) {
		 if(ioType[0] == 881) {
		     return true;
		 }
		 } else if(ret != AVAPIs.AV_ER_TIMEOUT) {
		     return false;
		 }
		 usedtime += timeslot;
		if(usedtime < timeout){
		    continue;
		}else{
		    return false;
		}
	     }
	
    }
    
    /**
     * Only the flag and the AV index go into the request; true only on a 805 reply within the
     * timeout.
     */
    public boolean setMotionDetect(final int flag, final String start, final String stop,int timeout){
	
	 Thread t = new Thread(new Runnable () {
	     public void run() {
		   	
		   	 try {
		   	     Thread.sleep(100);
		   	 } catch (InterruptedException e) {
		   	 }

		   	byte[] queryCondition = AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(currentAvIndex, flag);
		   	AVAPIs.avSendIOCtrl(currentAvIndex, 804, queryCondition, queryCondition.length);
	     }
	 });
	 t.start();
		 
		 byte[] buf = new byte[1024]; 
		 int[] ioType = new int[1]; 
		 int usedtime = 0;
		 int timeslot = 1000;
		 while(true) {
		 int ret = AVAPIs.avRecvIOCtrl(currentAvIndex, ioType, buf, 1024, timeslot);
		 if(ret >= 0) {
		 if(ioType[0] == 805) {
		     return true;
		 }
		 } else if(ret != AVAPIs.AV_ER_TIMEOUT) {
		     return false;
		 }
		 usedtime += timeslot;
		if(usedtime < timeout){
		    continue;
		}else{
		    return false;
		}
	     }
	
    }
    
    /**
     * Waits come in 5000 ms slots, so a timeout of 12000 allows three waits, close to 15 s, before
     * false is returned.
     */
    public boolean setLang(final int QvID, final String start, final String stop,int timeout){
	
	 Thread t = new Thread(new Runnable () {
	     public void run() {
		   	
		   	 try {
		   	     Thread.sleep(100);
		   	 } catch (InterruptedException e) {
		   	 }

		   	byte[] queryCondition = OPCOLIOCTRLDEF.SQVPromptReq.parseContent(1, 1, QvID);
		   	AVAPIs.avSendIOCtrl(currentAvIndex, -16775866, queryCondition, queryCondition.length);
	     }
	 });
	 t.start();
		 
		 byte[] buf = new byte[1024]; 
		 int[] ioType = new int[1]; 
		 int usedtime = 0;
		 int timeslot = 5000;
		 while(true) {
		 int ret = AVAPIs.avRecvIOCtrl(currentAvIndex, ioType, buf, 1024, timeslot);
		 if(ret >= 0) {
		 if(ioType[0] == -16775865) {
		     return true;
		 }
		 } else if(ret != AVAPIs.AV_ER_TIMEOUT) {
		     return false;
		 }
		 // Each wait can last 5000 ms and is counted in full.
		 usedtime += timeslot;
		if(usedtime < timeout){
		    continue;
		}else{
		    return false;
		}
	     }
	
    }
    
    /**
     * Commands 0 to 3 are mapped to other values before sending; command 2, for example, is sent
     * as 1 in the first byte with the rest zero. Nothing is sent without a connection.
     */
    public void ptz(int ptzCommand){
	if(currentAvIndex < 0){
	    return;
	}
	
	byte cmd = 0;
	
	switch(ptzCommand){
	    case 1:
		cmd = 6;
		break;
	    case 0:
		cmd = 3;
		break;
	    case 2:
		cmd = 1;
		break;
	    case 3:
		cmd = 2;
		break;
	}

	byte[] bufH = null;
	if (cmd == 0x00) {
	    // unmapped commands are passed through as given
	    bufH = AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) ptzCommand, (byte) ptzCommand, (byte) 0, (byte) 0, (byte) 0, (byte) currentAvIndex);
	} else {
	    bufH = AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(cmd, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) currentAvIndex);
	}
	AVAPIs.avSendIOCtrl(currentAvIndex, 0x1001, bufH, bufH.length);
    }
    
    /**
     * Initialises IOTC itself, so it can run before any connection; a null search result gives an
     * empty list. IP and UID bytes become strings in the default charset.
     */
    public static List<CameraInfo> searchCamera(int timeout){
	List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
	
	IOTCAPIs.IOTC_Initialize2(0);
	
	int[] port = new int[10];
	st_LanSearchInfo[] ss = IOTCAPIs.IOTC_Lan_Search(port, timeout);
	
	if(ss == null){
	    return cameraList;
	}

	for (st_LanSearchInfo s : ss) {
	    String ip = new String(s.IP);
	    String uid = new String(s.UID);
	    CameraInfo cam = new CameraInfo(uid, ip);
	    cameraList.add(cam);
	}
	return cameraList;
    }

    /**
     * Receives audio frames on its own thread until the flag is cleared or the session ends.
     */
    public class AudioThread implements Runnable {
	private int avIndex;

	public AudioThread(int index) {
	    avIndex = index;
	}

	final int AUDIO_BUF_SIZE = 1024;
	final int FRAME_INFO_SIZE = 16;

	public void run() {
	    AVAPIs av = new AVAPIs();
	    byte[] frameInfo = new byte[FRAME_INFO_SIZE];
	    byte[] audioBuffer = new byte[AUDIO_BUF_SIZE];
	    
	    enabledAudio = true;

	    while (enabledAudio) {
		int ret = av.avCheckAudioBuf(avIndex);
		if (ret < 0)
		    break;
		// With fewer than 3 frames buffered the loop sleeps 120 ms instead of reading, so frames
		// are taken only once a few have queued up.
		if(ret<3){
		    try {
			Thread.sleep(120);
			continue;
		    } catch (InterruptedException e1) {
			break;
		    }
		}

		int[] frameNumber = new int[1];
		ret = av.avRecvAudioData(avIndex, audioBuffer, AUDIO_BUF_SIZE, frameInfo, FRAME_INFO_SIZE, frameNumber);

		// The flag is checked again after the receive, because stop may have cleared it while the
		// call was blocked.
		if (!enabledAudio || ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
		    break;
		} else if (ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
		    System.out.printf("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n", Thread.currentThread().getName());
		    break;
		} else if (ret == AVAPIs.AV_ER_INVALID_SID) {
		    System.out.printf("[%s] Session cant be used anymore\n", Thread.currentThread().getName());
		    break;
		} else if (ret == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
		    continue;
		} else if (ret < 1) {
		    continue;
		}else {
		    AudioFrameInfo afi = new AudioFrameInfo(ret);
		    afi.setDataBuffer(audioBuffer);
		    // The audio type comes from the first two bytes of the frame header, read
		    // little-endian.
		    afi.setAudioType(Packet.byteArrayToShort_Little(frameInfo, 0));
		    afi.setFrameDataType(FrameDataType.AUDIO);

		    for (FrameDataListener l : playerListeners) {
			// Each listener's exceptions are swallowed so one failing listener cannot end the loop
			// or stop the others.
			try {
			    l.onReceiveFrameData(afi);
			} catch (Exception e) {
			}
		    }
		}

	    }
	    
	    // Clearing the field lets stop finish its wait and lets startAudio start a new thread.
	    audioThread = null;
	    
	    Log.d("DRARIREL_AUDIO", "stop_audio_tutk");
	}
    }

    /**
     * Receives video frames on its own thread and delivers only whole frames from a starting frame
     * onward.
     */
    public class VideoThread implements Runnable {
	
	final int VIDEO_BUF_SIZE = 500 * 1024;
	final int FRAME_INFO_SIZE = 16;

	/**
	 * Stays false until the first frame whose fifth byte is 0x65 or 0x67; nothing is delivered
	 * before then.
	 */
	private boolean foundIFrame = false;

	private int avIndex;

	public VideoThread(int index) {
	    avIndex = index;
	}

	public void run() {
	    byte[] frameInfo = new byte[FRAME_INFO_SIZE];
	    byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
	    int[] outBufSize = new int[1];
	    int[] outFrameSize = new int[1];
	    int[] outFrameInfoSize = new int[1];

	    enabledVideo = true;

	    // Set to 1 after a lost or incomplete frame; it pauses delivery until the next frame with
	    // 0x65 or 0x67 in its fifth byte. For the sequence start, P, lost, P, P, start, only the
	    // first two and the last are delivered.
	    int waitForLostFrame = 0;

	    while (enabledVideo) {
		int[] frameNumber = new int[1];
		int ret =AVAPIs.avRecvFrameData2(avIndex, 
			videoBuffer, VIDEO_BUF_SIZE,
			outBufSize, outFrameSize, 
			frameInfo, FRAME_INFO_SIZE, 
			outFrameInfoSize, 
			frameNumber);
		// Checked right after the receive so a frame that arrives after stop is not delivered.
		if(!enabledVideo) break;
		// No frame is ready yet, so the loop sleeps 30 ms and polls again; an interrupt ends the
		// thread.
		if (ret == AVAPIs.AV_ER_DATA_NOREADY) {
		    try {
			Thread.sleep(30);
		    } catch (InterruptedException e) {
			System.out.println(e.getMessage());
			break;
		    }
		    continue;
		} else if (ret == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
		    System.out.printf("[%s] Lost video frame number[%d]\n", Thread.currentThread().getName(), frameNumber[0]);
		    waitForLostFrame = 1;
		    continue;
		} else if (ret == AVAPIs.AV_ER_INCOMPLETE_FRAME) {
		    System.out.printf("[%s] Incomplete video frame number[%d]\n", Thread.currentThread().getName(), frameNumber[0]);
		    waitForLostFrame = 1;
		    continue;
		} else if (ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
		    System.out.printf("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n", Thread.currentThread().getName());
		    break;
		} else if (ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
		    System.out.printf("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n", Thread.currentThread().getName());
		    break;
		} else if (ret == AVAPIs.AV_ER_INVALID_SID) {
		    System.out.printf("[%s] Session cant be used anymore\n", Thread.currentThread().getName());
		    break;
		} else if (ret < 1) {
		    continue;
		}
		// The fifth byte is checked on every frame, so any later frame with 0x65 or 0x67 also
		// clears the pause after a loss.
		if(((videoBuffer[4] == 0x65) ||(videoBuffer[4] == 0x67))) {
		    foundIFrame = true;
		    waitForLostFrame = 0;
		}
		if(foundIFrame && waitForLostFrame == 0) {
		    FrameData frameData = new FrameData(videoBuffer, ret);
		    frameData.setFrameDataType(FrameDataType.VIDEO);
		    for (FrameDataListener l : playerListeners) {
			try {
			    l.onReceiveFrameData(frameData);
			} catch (Exception e) {
			}
		    }
		}
	    }
	    
	    // Clearing the field lets stop finish waiting and lets startVideo create a new thread.
	    videoThread = null;

	    System.out.printf("[%s] Exit\n", Thread.currentThread().getName());
	}
    }

}
