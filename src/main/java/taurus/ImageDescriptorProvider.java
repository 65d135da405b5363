/*
 * Supplies an RxJava Consumer that accepts ImageDescription values.
 */
package taurus;

import com.taobao.taopai.media.ImageDescription;

import io.reactivex.functions.Consumer;

public interface ImageDescriptorProvider {
    Consumer<ImageDescription> getImageDescriptorConsumer();
}
