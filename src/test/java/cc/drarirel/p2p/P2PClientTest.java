/*
 * Checks P2PClient against the simulated camera. A failed connect reports a negative status and
 * does not block the next attempt, and a held session reuses its channel. The record calendar and
 * the per-day list match the camera's fixed recording times, audio frames stop arriving after
 * stop, and the speaker channel is reused until it is closed. Heard records what the client
 * reports, and the tests read it while the client keeps delivering.
 */
package cc.drarirel.p2p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cc.drarirel.av.AudioFrameInfo;
import cc.drarirel.av.FrameData;

import com.tutk.IOTC.SimulatedCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.zenradex.smarthome.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the P2P camera client, against the simulated TUTK camera. */
@RunWith(RobolectricTestRunner.class)
public class P2PClientTest {
    /**
     * The simulated camera's id; the first test connects to a different id, and that connect
     * fails.
     */
    static final String UID = "ZRXP2PCAM00000000001";

    /** Keeps what a client hands its listener. */
    static class Heard implements FrameDataListener {
        /**
         * Synchronized so the client can add entries from its own threads while the test reads the
         * lists.
         */
        final List<FrameData> frames = Collections.synchronizedList(new ArrayList<FrameData>());
        final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());

        @Override
        public void onReceiveFrameData(FrameData frameData) {
            frames.add(frameData);
        }

        @Override
        public void onNetStatus(int status, String msg, Object userData) {
            statuses.add(status);
        }
    }

    @Test
    public void aCameraThatDoesNotAnswerFailsTheConnectAndTheNextConnectTriesAgain() {
        P2PClient client = new P2PClient();
        Heard heard = new Heard();
        client.registerListener(heard);
        // An unknown id: connect returns false rather than throwing.
        assertFalse(client.connect("GARAGE-CAM-1", "cam123", 20000));
        // no channel: the stream request fails and is reported with the SDK's negative code
        assertFalse(client.startVideo());
        assertEquals(1, heard.statuses.size());
        assertTrue(heard.statuses.get(0) < 0);
        client.stop();

        // Counted before connecting, so the checks hold whatever channels other tests left open.
        int open = SimulatedCamera.openChannels(UID);
        // Succeeds after the failed connect and stop, so the failure left nothing that blocks a
        // new attempt.
        assertTrue(client.connect(UID, "cam123", 20000));
        assertEquals(open + 1, SimulatedCamera.openChannels(UID));
        // while the session is held, connecting again opens nothing new
        assertTrue(client.connect(UID, "cam123", 20000));
        assertEquals(open + 1, SimulatedCamera.openChannels(UID));
        client.stop();
        assertEquals(open, SimulatedCamera.openChannels(UID));
    }

    @Test
    public void recordCalendarCountsEachDayAndTheDayListCoversThatDayOnly() {
        P2PClient client = new P2PClient();
        assertTrue(client.connect(UID, "cam123", 20000));
        assertTrue(client.allowSDCardRecord());
        // the simulated camera records at 8, 12 and 20 o'clock every day
        Calendar from = Calendar.getInstance();
        // From ten days ago to three days ago: eight calendar days counted inclusively.
        from.add(Calendar.DATE, -10);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DATE, 7);
        // Index 0 is the from day; indexes 0 to 7 hold 3 recordings each (8, 12 and 20 o'clock),
        // and the other 23 slots stay 0.
        int[] expected = new int[31];
        Arrays.fill(expected, 0, 8, 3);
        assertArrayEquals(expected, client.queryRecordCalendar(from.getTime(), to.getTime()).getDaySummary());

        // the last day of last month: the range ends at midnight of the first of this month
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.DATE, -1);
        List<String> names = new ArrayList<String>();
        for (RecordItem item : client.queryRecordListByDay(day.getTime())) {
            names.add(item.getFileName());
        }
        // Formats the same Calendar three times as year, month and day, giving an eight-digit
        // prefix and an underscore; Locale.US keeps the digits ASCII.
        String prefix = String.format(Locale.US, "%1$tY%1$tm%1$td_", day);
        // Exactly that day's three files, in time order; nothing from the first of this month,
        // where the range ends, may appear.
        assertEquals(Arrays.asList(prefix + "080000.h264", prefix + "120000.h264", prefix + "200000.h264"), names);
        client.stop();
    }

    @Test
    public void audioFramesFlowUntilStopAndTheSpeakerChannelOpensOnceUntilClosed() {
        P2PClient client = new P2PClient();
        Heard heard = new Heard();
        client.registerListener(heard);
        assertTrue(client.connect(UID, "cam123", 20000));
        assertTrue(client.startAudio());
        // Waits for three frames, not one, to show that the stream keeps flowing.
        AppTestBase.waitUntil("audio frames", () -> heard.frames.size() >= 3);
        AudioFrameInfo frame = (AudioFrameInfo) heard.frames.get(0);
        assertEquals(FrameDataType.AUDIO, frame.getFrameDataType());
        // Each simulated audio frame reports a length of 320.
        assertEquals(320, frame.getLength());

        int speaker = client.startSpeak();
        assertTrue(speaker >= 0);
        // A second startSpeak while the channel is open returns the same channel instead of
        // opening another.
        assertEquals(speaker, client.startSpeak());
        client.stopSpeak();
        // After stopSpeak a new channel can open; only a non-negative result is required, not the
        // same number.
        assertTrue(client.startSpeak() >= 0);

        client.stop();
        // Takes the frame count at stop; after 300 ms it must be unchanged, since any frame
        // delivered after stop would raise it.
        int heardAtStop = heard.frames.size();
        long end = System.currentTimeMillis() + 300;
        // waitUntil also idles the main looper, so deliveries posted there get their chance to run
        // during the wait.
        AppTestBase.waitUntil("a while", () -> System.currentTimeMillis() > end);
        assertEquals(heardAtStop, heard.frames.size());
    }
}
