/*
 * During configuration import, scans the packages named in the RqueueScan annotation for classes
 * marked with Rqueue and registers three beans per queue name: declarables for the queue, exchange
 * and binding, a producer that sends through the AmqpTemplate, and a listener container that
 * passes converted messages to the annotated class's bean. Converter, template and consumer
 * lookups sit inside lambdas, so they run only when a message is sent or the container is built.
 */
package vip.justlive.rabbit.producer;

import java.util.function.Supplier;

import org.springframework.amqp.core.*;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.amqp.support.converter.*;
import org.springframework.beans.factory.support.*;
import org.springframework.context.annotation.*;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

import vip.justlive.rabbit.annotation.*;
import vip.justlive.rabbit.consumer.Consumer;

/**
 * 注册rqueue队列、生产者和监听
 */
public class ProducerRegistrar implements ImportBeanDefinitionRegistrar {

  @Override
  public void registerBeanDefinitions(AnnotationMetadata metadata,
      BeanDefinitionRegistry registry) {
    // The cast gives access to registerSingleton and getBean, which BeanDefinitionRegistry alone
    // lacks.
    DefaultListableBeanFactory factory = (DefaultListableBeanFactory) registry;
    ClassPathScanningCandidateComponentProvider scanner =
        new ClassPathScanningCandidateComponentProvider(false);
    scanner.addIncludeFilter(new AnnotationTypeFilter(Rqueue.class));
    // The value attribute of RqueueScan on the importing class supplies the packages to scan.
    for (String pkg : (String[]) metadata.getAnnotationAttributes(RqueueScan.class.getName())
        .get("value")) {
      scanner.findCandidateComponents(pkg).forEach(candidate -> {
        Class<?> type = ClassUtils.resolveClassName(candidate.getBeanClassName(), null);
        Rqueue rqueue = type.getAnnotation(Rqueue.class);
        String queue = rqueue.queue();
        String exchange = rqueue.exchange();
        // With no exchange the routing key is the queue name, e.g. queue "orders" gives routing
        // "orders".
        String routing = exchange.isEmpty() ? queue : rqueue.routing();
        // An empty converter name falls back to SimpleMessageConverter; otherwise the named bean
        // is looked up on each call.
        Supplier<MessageConverter> converter = () -> rqueue.messageConverter().isEmpty()
            ? new SimpleMessageConverter()
            : factory.getBean(rqueue.messageConverter(), MessageConverter.class);
        // Bean names derive from the queue, e.g. "orders" yields "ordersDeclarables",
        // "ordersProducer" and "ordersContainer".
        factory.registerSingleton(queue + "Declarables", new Declarables(new Queue(queue),
            new CustomExchange(exchange, rqueue.exchangeType()),
            new Binding(queue, Binding.DestinationType.QUEUE, exchange, routing, null)));
        factory.registerSingleton(queue + "Producer",
            (BaseProducer<Object>) message -> factory.getBean(AmqpTemplate.class).send(exchange,
                routing, converter.get().toMessage(message, new MessageProperties())));
        // The instance supplier defers building the container until the factory creates it, once
        // ConnectionFactory and the consumer bean exist.
        factory.registerBeanDefinition(queue + "Container",
            new RootBeanDefinition(SimpleMessageListenerContainer.class, () -> {
              SimpleMessageListenerContainer container =
                  new SimpleMessageListenerContainer(factory.getBean(ConnectionFactory.class));
              container.setQueueNames(queue);
              // Unlike the producer, the container resolves its converter once and reuses it for
              // every message.
              MessageConverter messageConverter = converter.get();
              Consumer<Object> consumer = (Consumer<Object>) factory.getBean(type);
              container.setMessageListener(m -> consumer.accept(messageConverter.fromMessage(m)));
              return container;
            }));
      });
    }
  }
}
