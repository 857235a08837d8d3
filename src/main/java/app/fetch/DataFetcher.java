package app.fetch;

import com.bumptech.glide.Priority;

import java.io.IOException;

/**
 * An implementation returns data from load, releases it in cleanup, and names its source through
 * getId.
 */
public interface DataFetcher<T> {

    //T解析后返回的数据类型
    /**
     * 抓取操作
     *
     * @param priority 抓取时的优先级
     * @return 返回泛型T类型的数据
     * @throws IOException 抓取失败时
     */
    public T load(Priority priority) throws IOException;

    /**
     * 清除数据
     */
    public void cleanup();

    /**
     * 获取该数据抓取的id
     */
    public String getId();

    /**
     * 取消本次抓取
     */
    public void cancel();
}
