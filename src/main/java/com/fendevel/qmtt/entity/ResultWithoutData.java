/*
 * Holds a reply with only a state code and a description. state starts at -1, so a reply whose
 * state was never set can be told apart from 0 or any positive code.
 */
package com.fendevel.qmtt.entity;

public class ResultWithoutData
{
    /** 指出一个异常的状态、 **/
    private int state = -1;
    /** 一个总的描述信息 **/
    private String description;

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String info)
    {
        this.description = info;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int status)
    {
        this.state = status;
    }
}
