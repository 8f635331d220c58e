// Stand-in for JEI's IRecipeSlotsView: the drawn recipe's slots, passed to draw (nothing reads it here).
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
