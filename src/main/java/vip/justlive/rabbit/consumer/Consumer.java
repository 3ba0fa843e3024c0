package vip.justlive.rabbit.consumer;

/**
 * 消息处理
 *
 * @param <T> 队列消息类型
 */
@FunctionalInterface
public interface Consumer<T> {

  /**
   * 消费逻辑
   *
   * @param message 队列消息
   */
  void accept(T message);

}
