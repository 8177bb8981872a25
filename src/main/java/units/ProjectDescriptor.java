/*
 * Describes one drawing project: its name, image, category, priority, orientation, colors and
 * groups of outline points with sounds. The string constructor fills it by parsing XML, the
 * no-argument one makes a free_sample placeholder with image 0_empty.png, and the copy constructor
 * deep-copies the point groups. As a Comparator it orders projects by descending priority.
 * getColors and getCoordinates return new lists, so callers can't alter the stored lists, although
 * the PointGroup objects inside are shared.
 */
package units;

import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProjectDescriptor implements Comparator<ProjectDescriptor>
{
    private String name, image, category;
    /**
     * Only the XML constructor assigns it (to false, since no tag sets it) and the copy
     * constructor copies it; the no-argument constructor leaves it null, so getEnabled can return
     * null.
     */
    private Boolean enabled;
    private ArrayList<PointGroup> coordinates;
    private ArrayList<String> colors;
    private boolean selected = false;
    /**
     * Stays -1 when the XML has no orientation tag, as priority does without a priority tag.
     */
    private int orientation = -1;
    private boolean random = true;
    private int version;
    private int priority = -1;
    private boolean pointsScaled = false;

    @Override
    public int compare(ProjectDescriptor lhs, ProjectDescriptor rhs) {  return compareByPriority(lhs, rhs);    }

    public ProjectDescriptor()
    {
        super();
        coordinates = new ArrayList<PointGroup>();
        image = "0_empty.png";
        category = "free_sample";
        name = null;
        colors = new ArrayList<String>();
    }
    
    public ProjectDescriptor(String data) throws IOException, XmlPullParserException
    {
        super();
        coordinates = new ArrayList<PointGroup>();
        colors = new ArrayList<String>();
        image = null;
        name = null;
        category = null;
        enabled = false;
        parseXml(data);
    }
    
    /**
     * selected and pointsScaled are not copied, so a copy starts with both false.
     */
    public ProjectDescriptor(ProjectDescriptor pd)
    {
       this.name = pd.getName();
       this.image = pd.getImage();
       this.category = pd.getCategory();
       ArrayList<PointGroup> src = pd.getCoordinates();
       int c = src.size();

       this.coordinates = new ArrayList<PointGroup>();

        priority = pd.getPriority();

       for (int i = 0; i < c; i++)
       {
            this.coordinates.add(new PointGroup(src.get(i)));
       }

       this.colors = new ArrayList<String>(pd.getColors());

       this.enabled = pd.getEnabled();
       this.version = pd.getVersion();
       this.orientation = pd.getOrientation();
       this.random = pd.isRandom();

    }

    public int getPriority()
    {
        return priority;
    }
    
    /**
     * Walks every parser event once. For a value tag it steps one event past the start tag and
     * reads that event's text, so the text must follow the tag directly.
     */
    private void parseXml(String data) throws IOException, XmlPullParserException
    {
     
        //we will use those as temporary storage for our parsed values
        String sound = null;
        // x, y and sound persist across elements: each coordinate end tag adds the latest x and y,
        // so a coordinate missing one reuses the previous value, and a group without a sound tag
        // takes the last sound seen, or null before any.
        float x=0, y=0;
        
        ArrayList<PointF> al = new ArrayList<PointF>();
        
        XmlPullParserFactory pullParserFactory;
        pullParserFactory = XmlPullParserFactory.newInstance();
        pullParserFactory.setNamespaceAware(true);
        XmlPullParser parser = pullParserFactory.newPullParser();
        parser.setInput(new StringReader(data));
        
        int eventType = parser.getEventType();
     
        // loop through all available tags
        while (eventType != XmlPullParser.END_DOCUMENT )
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                // if we encounter new "coordinates" tag
                // we create a new array of point values
                if (parser.getName().equals("name"))
                {
                    parser.next();
                    this.name = parser.getText();
                }
                else if (parser.getName().equals("orientation"))
                {
                    parser.next();
                    if (parser.getText().equals("port"))
                        this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    else if (parser.getText().equals("land"))
                        this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    else
                        this.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                }
                else if (parser.getName().equals("random"))
                {
                    parser.next();
                    // Only the exact text "false" turns random off; any other text leaves it true.
                    if (parser.getText().equals("false"))
                        this.random = false;
                }
                else if (parser.getName().equals("image"))
                {
                    parser.next();
                    this.image = parser.getText();
                }
                else if (parser.getName().equals("coordinates"))
                {
                    // A fresh list per group is needed because points are appended to al; without
                    // it the second group would also hold the first group's points.
                    al = new ArrayList<PointF>();
                }
                else if (parser.getName().equals("sound"))
                {
                    parser.next();
                    sound = parser.getText();
                }
                else if (parser.getName().equals("x"))
                {
                    parser.next();
                    // Float.parseFloat here and Integer.parseInt below throw NumberFormatException
                    // on text that isn't a number, which is not one of the declared exceptions and
                    // leaves the constructor unchecked.
                    x = Float.parseFloat(parser.getText());
                }
                else if (parser.getName().equals("y"))
                {
                    parser.next();
                    y = Float.parseFloat(parser.getText());
                }
                else if (parser.getName().equals("color"))
                {
                    parser.next();
                    // Each color element appends, so colors keep document order, including
                    // duplicates.
                    colors.add(parser.getText());
                }
                else if (parser.getName().equals("category"))
                {
                    parser.next();
                    this.category = parser.getText();
                }
                else if (parser.getName().equals("version"))
                {
                    parser.next();
                    version = Integer.parseInt(parser.getText());
                }
                else if (parser.getName().equals("priority"))
                {
                    parser.next();
                    priority = Integer.parseInt(parser.getText());
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                if (parser.getName().equals("coordinates"))
                {                
                    // Example:
                    // <coordinates><sound>s</sound><coordinate><x>1</x><y>2</y></coordinate></coordinates>
                    // yields one group with sound s and the single point (1, 2).
                    coordinates.add(new PointGroup(al, sound));
                }
                else if (parser.getName().equals("coordinate"))
                {
                    al.add(new PointF(x, y));
                }
            }
            
            eventType = parser.next();
        }
        
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setCategory(String category) { this.category = category; }
    
    public String getName()         {     return name;   }
    
    public String getImage() 
    {
        return image;
    }
    
    public String getCategory()
    {
        return category;
    }
    
    public ArrayList<String> getColors()
    {
        return new ArrayList<String>(colors);
    }
    
    public ArrayList<PointGroup> getCoordinates()
    {
        return new ArrayList<PointGroup>(coordinates);
    }
    
    public Boolean getEnabled()
    {
        return enabled;
    }
    
    public int getOrientation()
    {
        return orientation;
    }

    public boolean isRandom()
    {
        return random;
    }

    public boolean isPointsScaled()
    {
        return pointsScaled;
    }

    public void setPointsScaled(boolean scaled)
    {
        pointsScaled = scaled;
    }
    
    public int getVersion()
    {
        return version;
    }
    
    public void logInfo()
    {
        Log.d("PROJECT", "image filename : " + image);
        Log.d("PROJECT", "picturelements count : " + coordinates.size());
    }
    
    public boolean isSelected()
    {
        return selected;
    }
    
    public void setSelected(boolean s)
    {
        selected = s;
    }

    public int compareByPriority(ProjectDescriptor o1, ProjectDescriptor o2)
    {
        // Descending order: priorities 5 and 2 give 2 - 5 = -3, so 5 sorts first, and projects
        // with no priority tag (-1) come after any with a non-negative priority.
        return o2.priority - o1.priority;
    }

}
