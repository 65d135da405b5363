package taurus;

/**
 * Shrinks a voice recording's amplitude samples to a fixed count for its stored waveform.
 */
public class SampleDownsampler {

    /**
     * count values, each the largest sample of its equal share of the input; the input as it is
     * when it has count samples or fewer.
     */
    public static int[] downsample(Integer[] samples, int count) {
        if (samples == null) {
            return new int[0];
        }
        if (samples.length <= count) {
            int[] copy = new int[samples.length];
            for (int i = 0; i < samples.length; i++) {
                copy[i] = samples[i] == null ? 0 : samples[i];
            }
            return copy;
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int from = (int) ((long) i * samples.length / count);
            int to = (int) ((long) (i + 1) * samples.length / count);
            int max = 0;
            for (int j = from; j < to; j++) {
                if (samples[j] != null && samples[j] > max) {
                    max = samples[j];
                }
            }
            result[i] = max;
        }
        return result;
    }
}
