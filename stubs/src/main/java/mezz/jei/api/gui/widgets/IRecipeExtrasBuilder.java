// Stand-in for JEI's IRecipeExtrasBuilder: where a category adds widgets and input handlers to a recipe.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.inputs.IJeiGuiEventListener;
import mezz.jei.api.gui.inputs.IJeiInputHandler;

public interface IRecipeExtrasBuilder {
    void addWidget(IRecipeWidget widget);

    void addInputHandler(IJeiInputHandler handler);

    void addGuiEventListener(IJeiGuiEventListener listener);
}
