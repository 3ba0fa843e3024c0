package vip.justlive.rabbit.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 标记消费队列
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface Rqueue {

  /**
   * 队列名称
   *
   * @return 队列名称
   */
  String queue();

  /**
   * exchange名称 不指定使用默认
   *
   * @return exchange名称
   */
  String exchange() default "";

  /**
   * exchange类型 默认直连模式
   *
   * @return 类型
   */
  String exchangeType() default "direct";

  /**
   * 直连模式的routing key
   *
   * @return routing key
   */
  String routing() default "";

  /**
   * 消息转换器
   *
   * @return 消息转换器名称
   */
  String messageConverter() default "";
}
