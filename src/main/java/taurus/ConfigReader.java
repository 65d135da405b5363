/*
 * Parses a JSON object into a DualRequestPair by streaming it with JsonReader. read looks only for
 * the key "a" and hands that value's object to readPair. readPair fills four values from the keys
 * fc, sc, sw and t through ConfigJsonUtil and skips every other key. Each method consumes exactly
 * one object, so the reader ends positioned after it.
 */
package taurus;

import android.util.JsonReader;

import java.io.IOException;

/**
 * JSON Reader
 */
public class ConfigReader {



    private ConfigReader() {

    }


    /**
     * The reader must sit at the start of an object. If "a" appears twice, the later value wins;
     * if it is absent, the result holds four nulls rather than being null.
     */
    public static DualRequestPair read(JsonReader reader, AnimationComposition composition) throws IOException {

        DualRequestPair pair = null;

        reader.beginObject();

        while (reader.hasNext()) {

            String s = reader.nextName();
            switch (s) {

                case "a":
                    pair = readPair(reader, composition);
                    break;


                default:
                    reader.skipValue();
            }

        }
        reader.endObject();

        if (pair == null) return new DualRequestPair(null, null, null, null);

        return pair;
    }


    /**
     * Missing keys leave their slot null and a repeated key keeps its last value. fc and sc are
     * read as single items, sw and t as lists, and the composition is passed through to each.
     */
    private static DualRequestPair readPair(JsonReader reader, AnimationComposition composition) throws IOException {

        ConfigItem2 fcValue = null;

        ConfigItem2 scValue = null;


        FloatKeyframeAnimation2 swValue = null;
        FloatKeyframeAnimation2 tValue = null;


        reader.beginObject();

        while (reader.hasNext()) {

            String s = reader.nextName();

            switch (s) {


                case "fc":

                    fcValue = ConfigJsonUtil.readConfigItem(reader, composition);

                    break;

                case "sc":

                    scValue = ConfigJsonUtil.readConfigItem(reader, composition);

                    break;

                case "sw":

                    swValue = ConfigJsonUtil.readConfigList(reader, composition);

                    break;

                case "t":

                    tValue = ConfigJsonUtil.readConfigList(reader, composition);

                    break;

                default:
                    reader.skipValue();

            }


        }

        reader.endObject();

        return new DualRequestPair(fcValue, scValue, swValue, tValue);
    }


}
