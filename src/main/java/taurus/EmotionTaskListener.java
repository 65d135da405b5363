package taurus;

/**
 * Told how an install step of a sticker package ended: onCopied when it did its whole job,
 * onPartialCopied when it stopped short.
 */
public interface EmotionTaskListener {

    void onCopied(EmotionTask task);

    void onPartialCopied(EmotionTask task, boolean status);
}
