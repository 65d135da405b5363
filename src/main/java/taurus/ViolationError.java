/*
 * Immutable description of one detected problem, filled in through ViolationBuilder and read
 * through getters. The builder's constructor requires the tag; every other field stays null or 0
 * unless set. PerformanceMode logs it through toString and, when throwing, prefers the throwable
 * over the message.
 */
package taurus;

/**
 * 违规错误描述
 */
public class ViolationError {
    /**
     * 检测类型
     */
    private final String tag;

    /**
     * 检测策略
     */
    private final int policy;

    /**
     * 错误信息
     */
    private final String message;

    /**
     * StackTrace
     */
    private final String stackTrace;

    /**
     * 异常信息
     */
    private final String exceptionMessage;

    /**
     * 异常对象
     */
    private final Throwable throwable;

    /**
     * Copies the builder's fields, so later setter calls do not change an error already built and
     * one builder can build several errors.
     */
    private ViolationError(ViolationBuilder builder) {
        this.tag = builder.tag;
        this.policy = builder.policy;
        this.message = builder.message;
        this.stackTrace = builder.stackTrace;
        this.exceptionMessage = builder.exceptionMessage;
        this.throwable = builder.throwable;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Lists policy, message, stack trace, exception message and throwable; the tag is not
     * included.
     */
    @Override
    public String toString() {
        return "ViolationError{" +
                "mPolicy=" + policy +
                ", mMessage='" + message + '\'' +
                ", mStackTrace='" + stackTrace + '\'' +
                ", mExceptionMessage='" + exceptionMessage + '\'' +
                ", mThrowable=" + throwable +
                '}';
    }

    /**
     * Each setter overwrites any earlier value and returns the builder; new
     * ViolationBuilder("leak").setMessage("x").build() gives policy 0 and a null stack trace.
     */
    public static class ViolationBuilder {
        private final String tag;
        private int policy;
        private String message;
        private String stackTrace;
        private String exceptionMessage;
        private Throwable throwable;

        public ViolationBuilder(String tag) {
            this.tag = tag;
        }

        public ViolationBuilder setPolicy(int policy) {
            this.policy = policy;
            return this;
        }

        public ViolationBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ViolationBuilder setStackTrace(String stackTrace) {
            this.stackTrace = stackTrace;
            return this;
        }

        public ViolationBuilder setExceptionMessage(String exceptionMessage) {
            this.exceptionMessage = exceptionMessage;
            return this;
        }

        public ViolationBuilder setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        public ViolationError build() {
            return new ViolationError(this);
        }
    }


}
