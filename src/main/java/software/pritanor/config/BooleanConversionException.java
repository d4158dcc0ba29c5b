/*
 * Checked exception for a failed boolean conversion, created directly or through a fluent builder
 * that stores a message and cause and hands both to the constructor on build.
 */
package software.pritanor.config;

public class BooleanConversionException extends Exception {

    public BooleanConversionException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public static BooleanConversionExceptionBuilder builder() {
        return new BooleanConversionExceptionBuilder();
    }

    public static class BooleanConversionExceptionBuilder {
        private String message;
        private Throwable cause;

        /**
         * Package-private, so code outside this package gets a builder only through builder().
         */
        BooleanConversionExceptionBuilder() {
        }

        public BooleanConversionExceptionBuilder message(final String message) {
            this.message = message;
            return this;
        }

        public BooleanConversionExceptionBuilder cause(final Throwable cause) {
            this.cause = cause;
            return this;
        }

        /**
         * Unset fields stay null, so calling build() alone yields an exception with null message
         * and cause.
         */
        public BooleanConversionException build() {
            return new BooleanConversionException(this.message, this.cause);
        }

        public String toString() {
            return "BooleanConversionException.BooleanConversionExceptionBuilder(message=" + this.message + ", cause=" + this.cause + ")";
        }
    }
}
