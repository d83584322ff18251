/*
 * Groups three enums whose constants are stored as short codes, with fromShort and toShort
 * converting between them. Each constant's code appears twice, in its constructor value returned
 * by getValue and in the toShort switch, and both must stay equal when a constant is added.
 * fromShort returns null for an unknown code, so callers must check its result.
 */
package com.elvaria.core;

/**
 * This class contains all the enum public classes.
 */
public class Enum {

    public static enum SizeType {
        thumb(((short) 1)), full(((short) 2));

        private final short value;

        private SizeType(short value) {
            this.value = value;
        }

        /**
         * For example fromShort((short) 2) gives full, while 0 or 3 give null.
         */
        public static SizeType fromShort(short aShort) {
            switch(aShort) {
                case 1: return SizeType.thumb;
                case 2: return SizeType.full;
                default:
                    return null;
            }
        }

        public short getValue() {
            return this.value;
        }

        public short toShort() {
            switch (this) {
                case thumb: return 1;
                case full: return 2;
                // Unreachable while every constant has a case; -1 would mark a constant missing
                // from this switch.
                default: return -1;
            }
        }
    }

    public static enum ImageType {
        document(((short) 1)), page(((short) 2));

        private final short value;

        private ImageType(short value) {
            this.value = value;
        }

        public static ImageType fromShort(short aShort) {
            switch(aShort) {
                case 1: return ImageType.document;
                case 2: return ImageType.page;
                default:
                    return null;
            }
        }

        public short getValue() {
            return this.value;
        }

        public short toShort() {
            switch (this) {
                case document: return 1;
                case page: return 2;
                default: return -1;
            }
        }
    }

    /**
     * Follows a download's lifecycle: not_downloaded, then downloading while a transfer runs, then
     * downloaded, or back to not_downloaded on error as ThumbItem does.
     */
    public static enum DownloadStatus {
        not_downloaded(((short) 1)), downloading(((short) 2)), downloaded(((short) 3));

        private final short value;

        private DownloadStatus(short value) {
            this.value = value;
        }

        public static DownloadStatus fromShort(short aShort) {
            switch(aShort) {
                case 1: return DownloadStatus.not_downloaded;
                case 2: return DownloadStatus.downloading;
                case 3: return DownloadStatus.downloaded;
                default:
                    return null;
            }
        }

        public short getValue() {
            return this.value;
        }

        public short toShort() {
            switch (this) {
                case not_downloaded: return 1;
                case downloading: return 2;
                case downloaded: return 3;
                default: return -1;
            }
        }
    }

}
