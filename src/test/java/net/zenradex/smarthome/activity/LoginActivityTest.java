package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.bean.SnbAppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    @Test
    public void rightPasswordOpensHome() {
        HomeActivity home = loginAs("admin", "admin123");
        assertEquals(gateway.getSignKey("admin"), SnbAppContext.key_v1);
        assertTrue(SnbAppContext.isLogin);
    }
}
