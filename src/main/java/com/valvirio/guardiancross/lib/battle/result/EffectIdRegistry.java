/*
 * Process-wide singleton list of integer ids, created when the class loads; callers append with
 * add and empty it with clear, and getIds returns the live list, not a copy.
 */
package com.valvirio.guardiancross.lib.battle.result;

import java.util.ArrayList;

public class EffectIdRegistry
{

    private EffectIdRegistry()
    {
        ids = new ArrayList<>();
    }

    public static EffectIdRegistry getInstance()
    {
        return instance;
    }

    public void add(int id)
    {
        ids.add(Integer.valueOf(id));
    }

    public void clear()
    {
        ids.clear();
    }

    public ArrayList<Integer> getIds()
    {
        return ids;
    }

    private static EffectIdRegistry instance = new EffectIdRegistry();
    private ArrayList<Integer> ids;

}
