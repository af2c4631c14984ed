package app.model;

public class StringTriple {

    public String first;
    public String second;
    public String third;

    public StringTriple(String src, String first, String second) {
        this.first = src;
        this.second = first;
        this.third = second;
    }
}
