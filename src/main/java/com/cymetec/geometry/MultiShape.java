/*
 * Base for shapes built from a collection of child items, giving them a lazily computed, cached
 * extent. Point hit tests are delegated to the coordinate form. getExtent fills savedExtent on
 * first use, setExtent overrides it, and update clears it; after the contents change, update is
 * needed or the old extent keeps being returned.
 */
package com.cymetec.geometry;

import com.belronia.util.CIterator;
import com.belronia.util.VectorCollection;

abstract class MultiShape extends VectorCollection implements IShape {

    protected Extent savedExtent = null;

    public MultiShape() {

    }

    public void update() {
        this.savedExtent = null;
    }

    public void setExtent(Extent extent) {
        this.savedExtent = extent;
    }

    @Override
    public Extent getExtent() {
        if (this.savedExtent == null) {
            // Union of the extents of all contained shapes
            CIterator iterator = super.iterator();
            Extent extent = null;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                // Non-shape items are skipped; with no shape items the result is null, and a
                // cached null makes the next call recompute.
                if ((item instanceof IShape)) {
                    IShape shape = (IShape) item;
                    extent = shape.getExtent().getMaxExtent(extent);
                }
            }

            this.savedExtent = extent;
        }

        return this.savedExtent;
    }

    @Override
    public boolean hitTest(Point point, double tolerance) {
        return hitTest(point.x, point.y, tolerance);
    }

    @Override
    public abstract boolean hitTest(double x, double y, double tolerance);
}
