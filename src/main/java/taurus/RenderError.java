package taurus;

import java.util.List;

/**
 * Why a widget render failed: a message, and one entry per problem found.
 */
public class RenderError {

    public String message;

    public List<Detail> details;

    /** One problem of a failed render. */
    public static class Detail {

        public int code;

        public String message;
    }
}
