/*
 * A list of points paired with a sound name. The copy constructor makes new PointF objects, so
 * editing a copy's points leaves the source untouched, while the list constructor copies only the
 * list and shares its PointF objects.
 */
package units;

import android.graphics.PointF;

import java.util.ArrayList;

public class PointGroup {

    public ArrayList<PointF> points;
    private String sound = "";

    public PointGroup(ArrayList<PointF> coords, String sound)
    {
        this.sound = sound;

        points = new ArrayList<PointF>(coords);
    }

    public PointGroup(PointGroup pg)
    {
        this.sound = pg.getSound();
        this.points = new ArrayList<PointF>();
        int c = pg.points.size();
        for (int i = 0; i < c; i++)
        {
            PointF p = new PointF();
            p.set(pg.points.get(i));
            points.add(p);
        }
    }

    public String getSound() { return sound; }
}
