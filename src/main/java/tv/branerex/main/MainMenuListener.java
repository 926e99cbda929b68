/*
 * Callback through which MainViewModel's hide timer closes the menu.
 */
package tv.branerex.main;

public interface MainMenuListener
{
    void hideMenu();
}
