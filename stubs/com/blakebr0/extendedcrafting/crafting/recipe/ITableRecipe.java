// Stand-in for Extended Crafting's table recipe: the tier of table (1 basic to 4 ultimate) it needs.
package com.blakebr0.extendedcrafting.crafting.recipe;

public interface ITableRecipe {
    int getTier();
}
