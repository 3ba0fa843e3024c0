package vip.justlive.rabbit.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

import vip.justlive.rabbit.producer.ProducerRegistrar;

/**
 * 扫描rqueue消费者
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import({ProducerRegistrar.class})
public @interface RqueueScan {

  /**
   * 扫描包路径
   *
   * @return 扫描路径
   */
  String[] value() default {};
}
