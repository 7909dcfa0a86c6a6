/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package lanbetra.androidsensorbox;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "lanbetra.androidsensorbox.permission.C2D_MESSAGE";
    }
}
