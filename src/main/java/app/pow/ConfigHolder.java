package app.pow;

class ConfigHolder {
    static String configValue = StringTable.resolve("");
}
