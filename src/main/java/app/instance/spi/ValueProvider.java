package app.instance.spi;

/**
 * 用于获取字符串信息的接口
 */
public interface ValueProvider {

    /**
     * 获取字符串
     */
    public String getValue(String section, String path);

}
