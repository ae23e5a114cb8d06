/*
 * Declares a single lookup that takes a name and a project flag.
 */
package zenlalia;

public interface ProjectFinder
{
    public boolean find(String name, boolean project);
}
