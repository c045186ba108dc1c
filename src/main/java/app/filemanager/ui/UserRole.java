/*
 * Maps a role name to one of four tiers.
 */
package app.filemanager.ui;

public enum UserRole {
    SILVER, GOLD, PLATINUM, TITANIUM;

    /**
     * Matching ignores case, so "Gold" gives GOLD. Null or an unknown name such as "bronze" falls
     * back to SILVER.
     */
    public static UserRole fromString(String role) {
        UserRole userRole = UserRole.SILVER;
        if (role == null) return userRole;
        if (role.equalsIgnoreCase("silver")) {
            userRole = UserRole.SILVER;
        } else if (role.equalsIgnoreCase("gold")) {
            userRole = UserRole.GOLD;
        } else if (role.equalsIgnoreCase("platinum")) {
            userRole = UserRole.PLATINUM;
        } else if (role.equalsIgnoreCase("titanium")) {
            userRole = UserRole.TITANIUM;
        }

        return userRole;
    }
}
