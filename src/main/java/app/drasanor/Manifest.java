package app.drasanor;

/**
 * Permission name strings scoped to the app.drasanor package.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="app.drasanor.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="app.drasanor.permission.MAPS_RECEIVE";
    }
}
