/*
 * Stand-in for the JavaTX compiler (de.dhbwstuttgart), which no registry serves:
 * the parameters of a method.
 */
package de.dhbwstuttgart.syntaxtree;

import java.util.List;

public class ParameterList {
    private final List<Pattern> formalparalist;

    public ParameterList(List<Pattern> formalparalist) {
        this.formalparalist = formalparalist;
    }

    public List<Pattern> getFormalparalist() {
        return formalparalist;
    }
}
