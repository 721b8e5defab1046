/*
 * Holds the package-specific C2D_MESSAGE permission name as a string constant.
 */
package nl.dravanex.woonplaatsappassen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="nl.dravanex.woonplaatsappassen.permission.C2D_MESSAGE";
    }
}
