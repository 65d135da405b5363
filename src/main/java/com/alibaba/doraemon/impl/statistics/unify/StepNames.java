package com.alibaba.doraemon.impl.statistics.unify;

/**
 * Names used in full flows: the errors a caller reports itself, each with its code.
 */
public final class StepNames {

    private StepNames() {
    }

    public enum CustomError {
        /** The photos of the browsed messages could not be fetched. */
        FETCH_PHOTO_OBJECTS("fetch_photo_objects"),
        /** The url of a browsed photo could not be got. */
        GET_PHOTO_URL("get_photo_url");

        private final String errorCode;

        CustomError(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorCode() {
            return errorCode;
        }
    }
}
