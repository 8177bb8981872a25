/*
 * Keeps one static int array, empty at start, handed out shared.
 */
package units;

public class IntArrayHolder
{
    private static int[] values = new int[0];
    
    public static int[] getValues()
    {
        return values;
    }
}
