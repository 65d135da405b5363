package taurus;

/**
 * Turns the recorder's raw PCM samples into the amplitude values (0-100) the voice waveform
 * shows; the extended audio artifact is given one per recording.
 */
public class SampleConverter {
    private static final int MAX_AMPLITUDE = 100;

    /** The peak of the first length samples, scaled to 0-100. */
    public int toAmplitude(short[] pcm, int length) {
        if (pcm == null) {
            return 0;
        }
        int peak = 0;
        int n = Math.min(length, pcm.length);
        for (int i = 0; i < n; i++) {
            int v = Math.abs((int) pcm[i]);
            if (v > peak) {
                peak = v;
            }
        }
        return peak * MAX_AMPLITUDE / 32768;
    }
}
