// Stand-in for WorldGuard 6's com.sk89q.worldguard.protection.ApplicableRegionSet: the regions at a point.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Iterator;
import java.util.List;

public class ApplicableRegionSet implements Iterable<ProtectedRegion> {
    private final List<ProtectedRegion> regions;

    public ApplicableRegionSet(List<ProtectedRegion> regions) {
        this.regions = regions;
    }

    public Iterator<ProtectedRegion> iterator() {
        return regions.iterator();
    }
}
