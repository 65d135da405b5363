package taurus;

import java.io.Serializable;

/**
 * What the external contact search fragments (SearchInterface) are opened with.
 */
public class ExternalContactParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
