package cyvato.focus;

/**
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "cyvato.focus.permission.C2D_MESSAGE";
    }
}
