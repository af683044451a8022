/*
 * Pairs a main placeholder point with a set of additional points that are inserted along with it,
 * plus the inferred type and the generics result set. insert writes all points into source text
 * from the last position to the first, so each insertion does not shift the positions of points
 * still to be applied. Equality depends only on the main point.
 */
package de.dhbw.model;

import de.dhbw.helper.ConversionHelper;
import de.dhbwstuttgart.syntaxtree.type.RefTypeOrTPHOrWildcardOrGeneric;
import de.dhbwstuttgart.target.generate.GenericsResultSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PlaceholderVariable {
    public final PlaceholderPoint point;

    /**
     * Stored as the caller passed it, not copied, so changes the caller makes later show up here.
     */
    Set<PlaceholderPoint> inserts;

    RefTypeOrTPHOrWildcardOrGeneric type;
    private final GenericsResultSet constraints;

    public PlaceholderVariable(PlaceholderPoint point, Set<PlaceholderPoint> additionalPoints, RefTypeOrTPHOrWildcardOrGeneric type, GenericsResultSet constraints) {
        this.point = point;
        this.constraints = constraints;
        this.inserts = additionalPoints;
        this.type = type;
    }

    /**
     * Points are sorted in descending position order so text is changed at the end first; going
     * front to back would move the offsets of later points. If the main insert string contains
     * "void", only the main point is inserted. Each point receives an empty list as its second
     * argument.
     */
    public String insert(String intoSource)
    {
        String ret = intoSource;
        List<PlaceholderPoint> insertsSorted = new ArrayList<>();
        insertsSorted.add(point);
        if (!point.getInsertString().contains("void")) {
            insertsSorted.addAll(inserts);
        }
        Collections.sort(insertsSorted, new PlaceholderPoint.TypeInsertPointPositionComparator().reversed());
        for (PlaceholderPoint insertPoint : insertsSorted) {
            ret = insertPoint.insert(ret,new ArrayList<>());
        }

        return ret;
    }

    public String getInsertString() {
        return point.getInsertString();
    }

    /**
     * Changes the main point's insert string in place, so later getInsertString calls return the
     * cleaned text.
     */
    public void reducePackage() {
        point.setInsertString(ConversionHelper.cleanType(point.getInsertString()));
    }

    public RefTypeOrTPHOrWildcardOrGeneric getType() {
        return type;
    }

    /**
     * Two variables are equal, and hash alike, when their main points are equal, whatever their
     * additional points, type or constraints.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PlaceholderVariable)
            return ((PlaceholderVariable)obj).point.equals(point);
        else
            return false;
    }

    @Override
    public int hashCode() {
        return point.hashCode();
    }

    /**
     * Returns a new TreeSet in descending position order. Points that the comparator ranks as
     * equal collapse into one entry.
     */
    public Set<PlaceholderPoint> getAdditionalPoints() {
        PlaceholderPoint.TypeInsertPointPositionComparator comparator = new PlaceholderPoint.TypeInsertPointPositionComparator();
        TreeSet<PlaceholderPoint> result =  new TreeSet<>(comparator.reversed());
        result.addAll(this.inserts);
        return result;
    }

    /**
     * Returns the stored set itself, so callers' edits change this variable.
     */
    public Set<PlaceholderPoint> getAdditionalPointsUnsorted(){
        return this.inserts;
    }

    @Override
    public String toString() {
        return point.toString();
    }

    public GenericsResultSet getConstraints() {
        return this.constraints;
    }

}
