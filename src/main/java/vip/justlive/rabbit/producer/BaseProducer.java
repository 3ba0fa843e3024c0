package vip.justlive.rabbit.producer;

/**
 * 生产者基类
 *
 * @param <T> 消息类型
 */
public interface BaseProducer<T> {

  /**
   * 发送
   *
   * @param message 消息
   */
  void send(T message);

}
