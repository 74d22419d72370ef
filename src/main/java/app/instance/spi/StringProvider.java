package app.instance.spi;

/**
 * 用于获取字符串信息的接口
 */
public interface StringProvider {

    /**
     * 获取字符串
     *
     * @param section 配置 session
     * @param path 待查字符串的路径
     * @return 信息字符串
     */
    public String getString(String section, String path);

}
