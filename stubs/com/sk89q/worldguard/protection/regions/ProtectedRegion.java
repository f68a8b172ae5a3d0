// Stand-in for WorldGuard 6's com.sk89q.worldguard.protection.regions.ProtectedRegion: a box of blocks with an id.
package com.sk89q.worldguard.protection.regions;

public class ProtectedRegion {
    private final String id;
    private final int[] corner;
    private final int[] otherCorner;

    public ProtectedRegion(String id, int[] corner, int[] otherCorner) {
        // Stores any id unchanged; WorldGuard rejects invalid ids and lower-cases valid ones.
        this.id = id;
        this.corner = corner;
        this.otherCorner = otherCorner;
    }

    public String getId() {
        return id;
    }

    public boolean contains(int x, int y, int z) {
        int[] point = {x, y, z};
        for (int i = 0; i < 3; i++) {
            if (point[i] < Math.min(corner[i], otherCorner[i]) || point[i] > Math.max(corner[i], otherCorner[i])) return false;
        }
        return true;
    }
}
