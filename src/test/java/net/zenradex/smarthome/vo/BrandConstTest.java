/*
 * Checks the air-conditioner and TV brand tables that AirBrandConst and TvBrandConst load from the
 * app's assets. It covers brands grouped by tag letter, each brand's model numbers, and the code
 * rows those numbers select. It also checks that a second getBrandMap call hands back the same
 * map, and the sizes of the flat brand lists.
 */
package net.zenradex.smarthome.vo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The brand tables the pairing screens read from the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class BrandConstTest {

    @Test
    public void airBrandsByTagAndTheirModelsCodes() {
        Map<String, List<AirBrandConst>> brands = AirBrandConst.getBrandMap();
        List<AirBrandConst> b = brands.get("B");
        assertEquals("Boreal Boreal AC", b.get(0).getEnName() + " " + b.get(0).getName());
        assertEquals(2, b.size());
        // getItemData(5) below reads the row for model 5, the second of this brand's model
        // numbers.
        assertArrayEquals(new int[]{2, 5, 0}, b.get(0).getModels());
        // models index the lines of ir_air_data_2.txt (decimal)
        assertArrayEquals(new short[]{3, 38, 0, 31, 16, 4, 12, 4, 4}, AirBrandConst.getItemData(5));
        // The same instance, not just an equal copy, is returned; the repeated size check shows
        // the second call added no duplicates.
        assertSame(brands, AirBrandConst.getBrandMap());
        assertEquals(2, AirBrandConst.getBrandMap().get("B").size());
        assertEquals(14, AirBrandConst.getBrandList().size());
    }

    @Test
    public void tvBrandsByTagAndTheirModelsCodes() {
        List<TvBrandConst> b = TvBrandConst.getBrandMap().get("B");
        // The first two B brands are read in list order.
        assertEquals("Beacon Bright", b.get(0).getEnName() + " " + b.get(1).getEnName());
        assertArrayEquals(new int[]{2, 2, 3}, b.get(0).getModels());
        // ir_tv_data.txt holds hex
        assertArrayEquals(new short[]{0x24, 0x23, 0x11, 0x04, 0x0D, 0x04, 0x04}, TvBrandConst.getItemData(2));
        assertEquals(12, TvBrandConst.getBrandList().size());
    }
}
