// Stand-in for JEI's IFocusGroup: what the player is looking up, passed to layouts (nothing reads it here).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
