// Stand-in for okhttpfinal: a (key, value) form parameter.
package cn.finalteam.okhttpfinal;

public class Part {
    private final String key;
    private final String value;

    public Part(String key, String value) {
        this.key = key;
        this.value = value == null ? "" : value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
