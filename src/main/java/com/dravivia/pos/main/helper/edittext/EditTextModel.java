/*
 * Holds a name and a first-input flag that KeyBoardInputHelper reads from an EditText's tag, so it
 * can clear the receive-money field's initial content on the first key and then reset the flag.
 */
package com.dravivia.pos.main.helper.edittext;

/**
 * 类描述：EditText 的描述模型
 */
public class EditTextModel {
    private String name;
    private boolean isFirstInput;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getFirstInput() {
        return isFirstInput;
    }

    public void setFirstInput(boolean firstInput) {
        isFirstInput = firstInput;
    }

    @Override
    public String toString() {
        return "EditTextModel{" +
                "name='" + name + '\'' +
                ", isFirstInput=" + isFirstInput +
                '}';
    }
}
