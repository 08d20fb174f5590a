/*
 * Mutable holder for two int values, count and rule, and a boolean fixed, with JavaBean-style
 * getters and setters; fields left unset read as 0 and false.
 */
package com.calridex.facecover.entity;

public class ZCoin_Checkin {

    private int count;

    private int rule;

    private boolean fixed;

    public int getCount ()
    {
        return count;
    }

    public void setCount (int count)
    {
        this.count = count;
    }

    public int getRule ()
    {
        return rule;
    }

    public void setRule (int rule)
    {
        this.rule = rule;
    }

    public boolean isFixed ()
    {
        return fixed;
    }

    public void setFixed (boolean fixed)
    {
        this.fixed = fixed;
    }

    /**
     * Prints all three fields under a fixed ClassPojo label rather than the class's own name.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [count = "+count+", rule = "+rule+", fixed = "+fixed+"]";
    }
}
