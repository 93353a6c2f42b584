/*
 * Loads TV infrared code rows and TV brand/model lines from two app asset text files, caching both
 * in static fields that all callers share. getItemData and getBrandMap fill the code table on
 * first use. getBrandMap then parses the model file once into a map from tag to brands, and
 * getBrandList flattens that map. Each instance is one brand line: English name, name, tag and
 * model numbers. Read errors are swallowed, leaving empty caches that the next call tries to fill
 * again.
 */
package net.zenradex.smarthome.vo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.bean.MyApp;

public class TvBrandConst {
    /**
     * One short[] per line of ir_tv_data.txt, in file order; getItemData indexes into it.
     */
    private static List<short[]> data = new ArrayList<>();
    private String name = "";
    private String enName = "";
    private String tag = "";
    private int[] models = {};
    /**
     * Cache from tag to brands; a non-empty map means the model file has already been parsed.
     */
    private static Map<String, List<TvBrandConst>> brandMaps = new HashMap<String, List<TvBrandConst>>();

    public TvBrandConst(String enName, String name, String tag, int[] models) {
        super();
        this.name = name;
        this.tag = tag;
        this.models = models;
        this.enName = enName;
    }

    private static void initData(){
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(MyApp.getInstance().getAssets().open("ir_tv_data.txt")));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Strips carriage returns and tabs before splitting on commas; spaces around each
                // value are removed by trim below.
                line=line.replaceAll("\r", "").replaceAll("\t", "");
                String[] nums = line.split(",");
                short[] temp = new short[nums.length];
                for (int i = 0; i < nums.length; i++) {
                    // Each value is hexadecimal, so "1A" becomes 26. A value above 7FFF, or the
                    // empty field from a blank line, throws NumberFormatException, which this
                    // method does not catch.
                    temp[i] = Short.parseShort(nums[i].trim(), 16);
                }
                data.add(temp);
            }
        } catch (IOException e) {
            // 找不到红外数据时忽略
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int[] getModels() {
        return models;
    }

    public void setModels(int[] models) {
        this.models = models;
    }

    public static List<TvBrandConst> getBrandList() {
        List<TvBrandConst> result = new ArrayList<>();
        Map<String, List<TvBrandConst>> maps = getBrandMap();
        // HashMap key order is unspecified, so brands of one tag stay together but the order of
        // the tags is not fixed.
        for (String key : maps.keySet()) {
            result.addAll(maps.get(key));
        }
        return result;
    }

    public static Map<String, List<TvBrandConst>> getBrandMap() {
        // Loads the code table first, although the model parsing below does not read it.
        if (data.size() < 1) {
            initData();
        }

        // Returned from cache after the first successful parse; if the model file could not be
        // read, the map stays empty and the next call reads the file again.
        if (brandMaps.size() > 0) {
            return brandMaps;
        }
        List<TvBrandConst> brandList = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(MyApp.getInstance().getAssets().open("ir_tv_model.txt")));
            String line = "";
            while ((line = reader.readLine()) != null) {
                line=line.replaceAll("\r", "").replaceAll("\t", "");
                String[] info = line.split(";");
                // Skips lines with fewer than four ';'-separated fields and ignores any fields
                // after the fourth. For example, "Brand;Name;B;1,2" gives enName "Brand", name
                // "Name", tag "B" and models [1, 2].
                if (info.length < 4) {
                    continue;
                }
                String[] nums = info[3].split(",");
                int[] temp = new int[nums.length];
                for (int i = 0; i < nums.length; i++) {
                    // Model numbers are decimal; a non-number, or an empty entry such as in
                    // "1,,2", throws NumberFormatException.
                    temp[i] = Integer.parseInt(nums[i]);
                }
                // Constructor arguments go in the order enName, name, tag, models, which matches
                // the field order within the line.
                TvBrandConst tvBrandConst = new TvBrandConst(info[0], info[1], info[2], temp);
                brandList.add(tvBrandConst);
            }
        } catch (IOException e) {
            // 找不到电视品牌/型号时忽略
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        for (TvBrandConst item : brandList) {
            // Groups brands by tag, keeping file order within each tag.
            if (brandMaps.get(item.getTag()) == null) {
                brandMaps.put(item.getTag(), new ArrayList<TvBrandConst>());
            }
            brandMaps.get(item.getTag()).add(item);
        }
        return brandMaps;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public static short[] getItemData(int i) {
        if (data.size() < 1) {
            initData();
        }
        // i is a zero-based line index. An index past the loaded rows throws
        // IndexOutOfBoundsException, and so does any index when the data file could not be read.
        return data.get(i);
    }
}
