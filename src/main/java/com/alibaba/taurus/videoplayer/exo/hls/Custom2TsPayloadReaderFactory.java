/*
 * Chooses an elementary-stream or section reader for each stream type found in a TS stream, based
 * on bit flags given at construction. Readers for H.264 and H.265 get an SeiReader, whose caption
 * formats come either from the constructor's list or from the caption service descriptors in the
 * stream's descriptor bytes. No readers are registered up front, so every reader is created on
 * demand by createPayloadReader.
 */
package com.alibaba.taurus.videoplayer.exo.hls;

import android.util.SparseArray;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.Ac3Reader;
import taurus.Ac4Reader;
import taurus.AdtsReader;
import taurus.AvcReader;
import taurus.CeaUtil;
import taurus.DtsReader;
import taurus.DvbSubtitleReader;
import taurus.ElementaryStreamReaderWrapper;
import taurus.H265Reader;
import taurus.Id3Reader;
import taurus.LatmReader;
import taurus.ParsableByteArray;
import taurus.PassthroughReader;
import taurus.Scte35Reader;
import taurus.SectionPayloadReader;
import taurus.SeiReader;

public final class Custom2TsPayloadReaderFactory implements TsPayloadReader.Factory {

    /**
     * Bit flags of this factory: 1 and 8 are passed to the H.264 reader, 2 skips AAC streams,
     * 4 skips H.264 streams, 16 skips splice info streams, 32 uses the given caption formats
     * instead of parsing descriptors, 64 enables stream type 130 (HDMV DTS).
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface Flags {}

    /**
     * Bitwise OR of the Flags values; zero enables every stream type except 130.
     */
    private final int flags;
    /**
     * Caption formats used as is when flag 32 is set, and as the fallback when no caption
     * descriptor is found.
     */
    private final List<Format> formats;

    public Custom2TsPayloadReaderFactory() {
        this(/* flags= */ 0);
    }

    /**
     * With no list given, the default is a single CEA-608 text format.
     */
    public Custom2TsPayloadReaderFactory(@Flags int flags) {
        this(
                flags,
                /* closedCaptionFormats= */ Collections.singletonList(Format.createTextSampleFormat(null, "application/cea-608", 0, null)));
    }

    public Custom2TsPayloadReaderFactory(@Flags int flags, List<Format> closedCaptionFormats) {
        this.flags = flags;
        this.formats = closedCaptionFormats;
    }

    /**
     * Returns an empty map, so no payload reader exists until a stream type appears.
     */
    @Override
    public SparseArray<TsPayloadReader> createInitialPayloadReaders() {
        return new SparseArray<>();
    }

    @Override
    public TsPayloadReader createPayloadReader(int streamType, TsPayloadReader.EsInfo esInfo) {
        // Returning null makes the caller ignore that stream type; unknown types and types turned
        // off by a flag both take this path.
        switch (streamType) {
            case 3:
            case 4:
                return new ElementaryStreamReaderWrapper(new PassthroughReader(esInfo.language));
            case 15:
                // Flag 2 turns off both AAC readers, ADTS here and LATM under type 17.
                return hasFlag(2) ? null : new ElementaryStreamReaderWrapper(new AdtsReader(false, esInfo.language));
            case 17:
                return hasFlag(2) ? null : new ElementaryStreamReaderWrapper(new LatmReader(esInfo.language));
            case 21:
                return new ElementaryStreamReaderWrapper(new Id3Reader());
            case 27:
                // Flag 4 drops H.264 streams entirely; flags 1 and 8 become the two boolean
                // options of AvcReader.
                return hasFlag(4) ? null : new ElementaryStreamReaderWrapper(
                        new AvcReader(createSeiReader(esInfo), hasFlag(1), hasFlag(8)));
            case 36:
                return new ElementaryStreamReaderWrapper(new H265Reader(createSeiReader(esInfo)));
            case 89:
                return new ElementaryStreamReaderWrapper(new DvbSubtitleReader(esInfo.dvbSubtitleInfos));
            case 130:
                // Without flag 64, type 130 returns null; with it, control falls into the DTS
                // reader used by type 138.
                if (!hasFlag(64)) {
                    return null;
                }
                // falls through to the DTS reader
            case 138:
                return new ElementaryStreamReaderWrapper(new DtsReader(esInfo.language));
            case 172:
                return new ElementaryStreamReaderWrapper(new Ac4Reader(esInfo.language));
            case 129:
            case 135:
                return new ElementaryStreamReaderWrapper(new Ac3Reader(esInfo.language));
            case 134:
                // The only type served by a section reader rather than an elementary-stream
                // reader, and turned off by flag 16.
                return hasFlag(16) ? null : new SectionPayloadReader(new Scte35Reader());
            default:
                return null;
        }
    }

    /**
     * A new SeiReader is built for each video stream, from that stream's caption formats.
     */
    private SeiReader createSeiReader(TsPayloadReader.EsInfo esInfo) {
        return new SeiReader(parseClosedCaptionFormats(esInfo));
    }

    /**
     * Each descriptor is a tag byte, a length byte and a body of that length. Only tag 134 is
     * parsed; if it occurs more than once, the last one wins because each resets the list.
     */
    private List<Format> parseClosedCaptionFormats(TsPayloadReader.EsInfo esInfo) {
        if (hasFlag(32)) {
            return formats;
        }

        // Used as a cursor over the descriptor bytes, whose reads advance its position.
        ParsableByteArray scratchBytes = new ParsableByteArray(esInfo.descriptorBytes);
        List<Format> closedCaptionFormats = formats;
        while (scratchBytes.bytesLeft() > 0) {
            int descriptorTag = scratchBytes.readUnsignedByte();
            int descriptorLength = scratchBytes.readUnsignedByte();
            // The cursor jumps here after each descriptor however much was read, so bodies of
            // other tags are skipped.
            int nextDescriptorOffset = scratchBytes.getPosition() + descriptorLength;
            if (descriptorTag == 134) {
                // A new list replaces the default, so a descriptor that lists zero services yields
                // no caption formats.
                closedCaptionFormats = new ArrayList<>();
                // The low five bits give the service count, 0 to 31; for example, 0xE2 gives 2.
                int captionServiceCount = scratchBytes.readUnsignedByte() & 0x1F;
                for (int i = 0; i < captionServiceCount; i++) {
                    // Read the caption service information.
                    String captionLanguage = scratchBytes.readString(3);
                    int captionTypeByte = scratchBytes.readUnsignedByte();
                    boolean isCea708;
                    String mimeType;
                    int accessibilityChannel;
                    // For example, type byte 0x85 has its high bit set and gives CEA-708 on
                    // channel 5, while 0x05 gives CEA-608 on channel 1.
                    isCea708 = (captionTypeByte & 0x80) != 0;
                    if (isCea708) {
                        mimeType = "application/cea-708";
                        accessibilityChannel = captionTypeByte & 0x3F;
                    } else {
                        mimeType = "application/cea-608";
                        accessibilityChannel = 1;
                    }
                    // Bit 0x40 of this byte feeds the CEA-708 initialization data. The byte after
                    // it is skipped, so each service takes six bytes.
                    byte flagByte = (byte) scratchBytes.readUnsignedByte();
                    scratchBytes.skipBytes(1);
                    List<byte[]> initializationData = null;
                    if (isCea708) {
                        initializationData = CeaUtil.buildCea708InitializationData((flagByte & 0x40) != 0);
                    }
                    closedCaptionFormats.add(
                            Format.createTextSampleFormat(
                                    null,
                                    mimeType,
                                    null,
                                    /* bitrate= */ Format.NO_VALUE,
                                    /* selectionFlags= */ 0,
                                    captionLanguage,
                                    accessibilityChannel,
                                    /* drmInitData= */ null,
                                    /* subsampleOffsetUs= */ Long.MAX_VALUE,
                                    initializationData));
                }
            }
            scratchBytes.setPosition(nextDescriptorOffset);
        }
        return closedCaptionFormats;
    }

    /**
     * For example, flags 6 makes hasFlag(2) and hasFlag(4) true, dropping AAC and H.264, while
     * hasFlag(1) stays false.
     */
    private boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

}
